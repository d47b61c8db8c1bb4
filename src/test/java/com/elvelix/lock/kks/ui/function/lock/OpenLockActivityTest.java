/*
 * Opens OpenLockActivity for the simulated lock with a hashed admin password already stored, so no
 * password dialog is shown, and then checks the lock's side. A correct password adds one record,
 * and after more time the status shows the lock closed again. A wrong password is refused, removed
 * from DeviceStore, and adds one alarm.
 */
package com.elvelix.lock.kks.ui.function.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.common.log.DeviceStore;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.bean.LockInfo;
import com.elvelix.lock.kks.ble.LockProtocol;
import com.inuker.bluetooth.library.BleLock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OpenLockActivityTest {
    private static final String MAC = "C8:FD:19:4A:10:01";

    /** Home's "开锁" row: the lock is searched for, found, connected, the handshake made, and it opens. */
    private OpenLockActivity open(String storedAdminPassword) {
        // The stored hash is what the screen uses, so each test chooses a right or wrong password
        // here.
        DeviceStore.getInstance().putString(MAC, LockProtocol.hashPassword(storedAdminPassword));
        LockInfo lockInfo = new LockInfo();
        lockInfo.setMac(MAC);
        lockInfo.setDeviceName("NZ-LOCK-1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenLockActivity.class).putExtra("LockInfo", lockInfo);
        OpenLockActivity screen = Robolectric.buildActivity(OpenLockActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return screen;
    }

    @Test
    public void theStoredAdminPasswordOpensTheLockAndItLocksAgain() {
        BleLock lock = BleLock.find(MAC);
        int records = lock.getRecords().size();
        OpenLockActivity screen = open("123456");
        TextView state = screen.findViewById(R.id.tv_lock_open);
        assertEquals("开锁成功", state.getText().toString());
        assertEquals(records + 1, lock.getRecords().size());
        // The newest record is at index 0; only its two-character prefix is checked.
        assertTrue(lock.getRecords().get(0).startsWith("03"));

        // Five more seconds of looper time let the lock report that it has locked again.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("已关锁", state.getText().toString());
    }

    @Test
    public void aWrongAdminPasswordIsRefusedAndForgotten() {
        BleLock lock = BleLock.find(MAC);
        int alarms = lock.getAlarms().size();
        open("000000");
        // The refused password is removed from DeviceStore, so the next open has to ask for it.
        assertEquals("", DeviceStore.getInstance().getString(MAC));
        assertEquals(alarms + 1, lock.getAlarms().size());
        TextView message = ShadowDialog.getLatestDialog().findViewById(com.common.R.id.dialog_message);
        assertEquals("管理员密码校验失败，请重新校验！", message.getText().toString());
    }
}
