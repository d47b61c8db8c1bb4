/*
 * Exercises the Bluetooth screens under Robolectric against the simulated lock that BleLock.find
 * returns for an address; time advances only through idle. start builds a screen from a LockInfo
 * intent, typePassword fills and confirms the latest dialog, and dialogMessage reads the latest
 * dialog's text. DeviceStore keeps the hashed admin password under the lock's address. Tests seed
 * it to skip the password dialog, or check that a refused password leaves nothing stored.
 * storeNineteenRecords fills the lock with 19 records so record paging can be counted.
 */
package com.elvelix.lock.kks.ui.function.lock;

import static com.elvelix.lock.kks.ScreenHelpers.rows;
import static com.elvelix.lock.kks.ScreenHelpers.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.common.log.DeviceStore;
import com.common.log.JsonUtils;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ble.BleClientHolder;
import com.elvelix.lock.kks.ble.LockProtocol;
import com.elvelix.lock.kks.bean.LockInfo;
import com.elvelix.lock.kks.ui.function.lock.note.BleNoteTabActivity;
import com.elvelix.lock.kks.ui.function.me.bean.KeyItem;
import com.elvelix.lock.kks.widget.LoadMoreListView;
import com.inuker.bluetooth.library.BleLock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The Bluetooth screens, through LockCommandSender and BleConnector, against the lock of ble-locks.properties (admin password 123456). */
@RunWith(RobolectricTestRunner.class)
public class BleLockScreensTest {
    /**
     * The lock every test uses except aLockOutOfReachClosesTheScreen, which uses an address no
     * lock answers.
     */
    private static final String MAC = "C8:FD:19:4A:10:01";

    @Test
    public void openLockAsksTheAdminPasswordOnceAndKeepsItUnderTheMac() {
        OpenLockActivity screen = start(OpenLockActivity.class, MAC);
        // No password is stored yet, so the screen asks for one in a dialog. One second of looper
        // time lets the open complete.
        typePassword("123456");
        idle(1);
        assertEquals("开锁成功", text(screen, R.id.tv_lock_open));
        // The correct password is kept as its hash, under the lock's address.
        assertEquals(LockProtocol.hashPassword("123456"), DeviceStore.getInstance().getString(MAC));

        // 第二次开锁用存下的密码，不再询问
        Dialog asked = ShadowDialog.getLatestDialog();
        // assertSame shows the second screen opened no new dialog, since the latest dialog is
        // still the first screen's.
        OpenLockActivity again = start(OpenLockActivity.class, MAC);
        assertSame(asked, ShadowDialog.getLatestDialog());
        idle(1);
        assertEquals("开锁成功", text(again, R.id.tv_lock_open));
    }

    @Test
    public void aLockOutOfReachClosesTheScreen() {
        String mac = "C8:FD:19:4A:10:99";
        // The stored password skips the dialog. Twenty seconds of looper time let the search end
        // without finding the lock.
        DeviceStore.getInstance().putString(mac, LockProtocol.hashPassword("123456"));
        OpenLockActivity screen = start(OpenLockActivity.class, mac);
        idle(20);
        assertEquals(screen.getString(R.string.open_connect_no_data_content), dialogMessage());
        // Confirming the failure dialog finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(com.common.R.id.dialog_confirm).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void checkBlePwdRefusesAWrongPasswordAndKeepsTheRightOne() {
        CheckBlePwdActivity screen = start(CheckBlePwdActivity.class, MAC);
        typePassword("111111");
        idle(1);
        assertEquals("管理员密码校验失败，请重新校验！", dialogMessage());
        // The refused password leaves nothing stored, and the screen stays open for a retry.
        assertEquals("", DeviceStore.getInstance().getString(MAC));
        assertFalse(screen.isFinishing());

        // Confirming the failure dialog leads to a new password dialog, which typePassword then
        // fills.
        ShadowDialog.getLatestDialog().findViewById(com.common.R.id.dialog_confirm).performClick();
        typePassword("123456");
        idle(1);
        assertEquals(LockProtocol.hashPassword("123456"), DeviceStore.getInstance().getString(MAC));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bleRecordsComeInPagesOfEightUntilTheEndRecord() {
        // Paging yields 8, 16 and then 19 rows, the last page holding the remaining 3. Each
        // loadMore needs a second of looper time for the lock's reply.
        storeNineteenRecords();
        BleNoteTabActivity screen = start(BleNoteTabActivity.class, MAC);
        idle(1);
        // 每页 8 条记录加密后分 8 帧送回，列表另有一个页脚
        LoadMoreListView list = screen.findViewById(R.id.recyclerView);
        assertEquals(8, rows(list));
        list.loadMore();
        idle(1);
        assertEquals(16, rows(list));
        list.loadMore();
        idle(1);
        assertEquals(19, rows(list));
        // Row 18 is the last of the 19 records.
        assertEquals("蓝牙开锁", ((TextView) list.getAdapter().getView(18, null, list).findViewById(R.id.tv_type)).getText().toString());
    }

    @Test
    public void aRetryAfterAFailedCheckAndADisconnectIsNotClosedUnderTheUser() {
        CheckBlePwdActivity screen = start(CheckBlePwdActivity.class, MAC);
        typePassword("111111");
        idle(1);
        // The disconnect follows the refusal. Three idle seconds after the dialog is dismissed
        // give any delayed close a chance to run, and the screen must still be open for the retry.
        BleClientHolder.getClient().disconnect(MAC);
        idle(0);
        ShadowDialog.getLatestDialog().findViewById(com.common.R.id.dialog_confirm).performClick();
        idle(3);
        assertFalse(screen.isFinishing());
        typePassword("123456");
        idle(1);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSharedKeyWhoseHandshakeIsRefusedConnectsAgainOnTheTap() {
        // Counts the lock's alarms before the shared key tries to connect. Its authInfo is the
        // hash of a password the lock does not accept.
        BleLock lock = BleLock.find(MAC);
        int alarms = lock.getAlarms().size();
        KeyItem key = JsonUtils.fromJson("{\"mac\":\"" + MAC + "\",\"deviceName\":\"前门\",\"validityPeriodType\":1,\"authInfo\":\""
                + LockProtocol.hashPassword("000000") + "\"}", KeyItem.class);
        // ShareOpenLockActivity takes a KeyItem extra instead of a LockInfo.
        ShareOpenLockActivity screen = Robolectric.buildActivity(ShareOpenLockActivity.class, new Intent().putExtra("KeyItem", key)).setup().get();
        idle(1);
        // The refused handshake leaves the screen asking for a reconnect. The tap tries again, and
        // the two refused attempts add two alarms.
        assertEquals("连接已断开，请点击重新连接！", text(screen, R.id.tv_msg));
        screen.findViewById(R.id.btn_open).performClick();
        idle(1);
        assertEquals(alarms + 2, lock.getAlarms().size());
    }

    @Test
    public void bleRecordsLoadedAfterADisconnectComeOnceAndARefusedRefreshStopsItsSpinner() {
        storeNineteenRecords();
        BleNoteTabActivity screen = start(BleNoteTabActivity.class, MAC);
        idle(1);
        LoadMoreListView list = screen.findViewById(R.id.recyclerView);
        // Disconnecting before the remaining pages makes loadMore work over a new connection. The
        // rows must still total 19, with no page repeated.
        BleClientHolder.getClient().disconnect(MAC);
        idle(0);
        list.loadMore();
        idle(1);
        list.loadMore();
        idle(1);
        assertEquals(19, rows(list));

        SwipeRefreshLayout swipe = screen.findViewById(R.id.swiperefresh);
        // refusedOps makes the simulated lock refuse this operation code, so the refresh fails. It
        // is cleared in finally so later tests see a normal lock.
        BleLock.refusedOps.add(0x0E);
        try {
            // The spinner is turned on by hand and onRefresh is called directly on the first
            // fragment, so only the failure path can turn it off.
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) screen.getSupportFragmentManager().getFragments().get(0)).onRefresh();
            idle(1);
        } finally {
            BleLock.refusedOps.clear();
        }
        assertFalse(swipe.isRefreshing());
    }

    /**
     * Every screen gets the same device name and serial; only the address varies.
     */
    private static <T extends Activity> T start(Class<T> screen, String mac) {
        LockInfo lockInfo = new LockInfo();
        lockInfo.setMac(mac);
        lockInfo.setDeviceName("前门");
        Intent intent = new Intent().putExtra("LockInfo", lockInfo).putExtra("deviceSn", "201907011001");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The latest dialog must be the admin-password dialog, since its et_admin_pwd field is filled.
     */
    private static void typePassword(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_admin_pwd)).setText(password);
        dialog.findViewById(com.common.R.id.dialog_confirm).performClick();
    }

    /**
     * Fails unless the latest dialog is still showing, then reads its message.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(com.common.R.id.dialog_message)).getText().toString();
    }

    /**
     * Runs main-looper tasks that fall due within the given seconds of simulated time; idle(0)
     * runs only what is due now.
     */
    private static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** The lock holds 19 open records and the phone its admin password. */
    private static void storeNineteenRecords() {
        // The list is the lock's own, so refilling it replaces what the lock reports. The records
        // differ only in the two digits formatted from i, 00 to 18.
        List<String> records = BleLock.find(MAC).getRecords();
        records.clear();
        for (int i = 0; i < 19; i++) {
            records.add(String.format("031907011200%02d000000000000000000", i));
        }
        // With the hash stored, the records screen connects without asking for the password.
        DeviceStore.getInstance().putString(MAC, LockProtocol.hashPassword("123456"));
    }
}
