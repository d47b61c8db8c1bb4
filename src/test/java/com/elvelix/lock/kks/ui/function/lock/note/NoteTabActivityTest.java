/*
 * Checks the operation-log screen by first producing records for it. Each openOverBluetooth run
 * stores a hashed admin password under the lock's MAC in DeviceStore and starts OpenLockActivity,
 * which is expected to report the attempt to the server behind ApiServerRule. NoteTabActivity is
 * then started for the same lock. Fragment 0 is read as the openings list and fragment 1 as the
 * alarms list. Both lists fill asynchronously, so every check waits through
 * ApiServerRule.idleUntil before it counts rows.
 */
package com.elvelix.lock.kks.ui.function.lock.note;

import static com.elvelix.lock.kks.ScreenHelpers.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.log.DeviceStore;
import com.elvelix.lock.kks.ApiServerRule;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ble.LockProtocol;
import com.elvelix.lock.kks.bean.LockInfo;
import com.elvelix.lock.kks.ui.function.lock.OpenLockActivity;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Home's "操作日志" row → NoteTabActivity: the records that the lock stand-in reported to the server. */
@RunWith(RobolectricTestRunner.class)
public class NoteTabActivityTest {
    private static final String MAC = "C8:FD:19:4A:10:01";
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void theLocksOpeningsAndRefusedPasswordsShowInTheirTabs() throws Exception {
        LockInfo lock = addLock("201907011001", MAC);
        // Two runs, with admin passwords 123456 and 000000; the assertions below expect exactly
        // one opening and one refused-password alarm from them.
        openOverBluetooth(lock, "123456");
        openOverBluetooth(lock, "000000");

        NoteTabActivity screen = start(lock);
        RecyclerView openings = screen.fragments.get(0).getView().findViewById(R.id.recyclerView);
        ApiServerRule.idleUntil(() -> openings.getChildCount() > 0);
        assertEquals(1, openings.getAdapter().getItemCount());
        assertEquals("蓝牙开锁", text(openings.getChildAt(0), R.id.tv_title));

        ((ViewPager) screen.findViewById(R.id.viewPage)).setCurrentItem(1);
        RecyclerView alarms = screen.fragments.get(1).getView().findViewById(R.id.recyclerView);
        ApiServerRule.idleUntil(() -> alarms.getChildCount() > 0);
        assertEquals(1, alarms.getAdapter().getItemCount());
        assertEquals("密码错误", text(alarms.getChildAt(0), R.id.tv_alarm_content));
    }

    @Test
    public void aLockWithNoRecordsShowsTheEmptyViewInBothTabs() throws Exception {
        NoteTabActivity screen = start(addLock("201907011002", "C8:FD:19:4A:10:02"));
        ((ViewPager) screen.findViewById(R.id.viewPage)).setCurrentItem(1);
        for (int tab = 0; tab < 2; tab++) {
            View empty = screen.fragments.get(tab).getView().findViewById(R.id.rl_empty);
            ApiServerRule.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Registers the lock on the server, then builds a matching LockInfo by hand with the same
     * serial, MAC and name instead of reading it back.
     */
    private LockInfo addLock(String serial, String mac) throws Exception {
        api.call("addBluetoothDevice", Map.of("deviceSn", serial, "deviceName", "前门", "mac", mac));
        LockInfo lock = new LockInfo();
        lock.setSerialNumber(serial);
        lock.setMac(mac);
        lock.setDeviceName("前门");
        return lock;
    }

    /** The lock reports each opening and each refused admin password to the server. */
    private static void openOverBluetooth(LockInfo lock, String adminPassword) {
        DeviceStore.getInstance().putString(lock.getMac(), LockProtocol.hashPassword(adminPassword));
        Robolectric.buildActivity(OpenLockActivity.class, new Intent().putExtra("LockInfo", lock)).setup();
        // One second of looper time lets the open attempt and its report finish before the next
        // run overwrites the stored password hash.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static NoteTabActivity start(LockInfo lock) {
        // NoteTabActivity receives both the serial as deviceSn and the whole LockInfo.
        Intent intent = new Intent().putExtra("deviceSn", lock.getSerialNumber()).putExtra("LockInfo", lock);
        return Robolectric.buildActivity(NoteTabActivity.class, intent).setup().get();
    }
}
