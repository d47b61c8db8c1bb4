package com.elvelix.lock.kks.ui.fragment;

import static com.elvelix.lock.kks.ScreenHelpers.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.common.log.DeviceStore;
import com.elvelix.lock.kks.ApiServerRule;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ble.BleClientHolder;
import com.elvelix.lock.kks.ble.LockProtocol;
import com.elvelix.lock.kks.ui.activity.MainActivity;
import com.inuker.bluetooth.library.BleLock;
import com.inuker.bluetooth.library.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** MainActivity's Add tab ("添加"): the Bluetooth search lists the locks of ble-locks.properties, and one is added. */
@RunWith(RobolectricTestRunner.class)
public class AddFragmentTest {
    /**
     * This is the first found lock's address. The stored password hash and the API record are
     * looked up by it.
     */
    private static final String MAC = "C8:FD:19:4A:10:01";
    @Rule
    public ApiServerRule api = new ApiServerRule();
    private MainActivity main;

    @Test
    public void aFoundLockIsAddedWithItsInfoAndBatteryAndShowsOnHome() throws Exception {
        ListView found = search();
        // Header and footer are subtracted to leave the two locks. Position 0 is the header, so
        // the first lock sits at 1.
        assertEquals(2, found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount());
        View row = found.getAdapter().getView(1, null, found);
        assertEquals("NZ-LOCK-1001", text(row, R.id.tv_lock_name));
        assertEquals("序列号：201907011001", text(row, R.id.tv_lock_code));

        add(row, "123456");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The store keeps a hash of the admin password under the lock's MAC, not the typed text.
        assertEquals(LockProtocol.hashPassword("123456"), DeviceStore.getInstance().getString(MAC));
        JSONObject lock = api.call("getDeviceList", Map.of("page", 1, "limit", 10)).getJSONArray("data").getJSONObject(0);
        assertEquals("201907011001", lock.getString("serialNumber"));
        assertEquals("NZ-LOCK-1001", lock.getString("deviceName"));
        assertEquals(MAC, lock.getString("mac"));
        assertEquals("NZ-A1", lock.getString("model"));
        assertEquals("86%", lock.getString("electric"));

        ListView home = main.findViewById(R.id.recyclerView);
        // Home loads on its own, so the test idles until the list is shown and has a row beyond
        // its footer.
        ApiServerRule.idleUntil(() -> home.isShown() && home.getAdapter().getCount() > home.getFooterViewsCount());
        assertEquals("NZ-LOCK-1001", text(home.getAdapter().getView(0, null, home), R.id.tv_room_name));
    }

    @Test
    public void aBoundLockAWrongAdminPasswordAndAnEmptySearchAreRefused() throws Exception {
        ListView found = search();
        add(found.getAdapter().getView(1, null, found), "000000");
        assertEquals("管理员密码错误", ShadowToast.getTextOfLatestToast());
        // After a refused password, nothing is stored under the MAC, so it reads as an empty
        // string.
        assertEquals("", DeviceStore.getInstance().getString(MAC));
        // 被拒后加载框关掉，连接断开
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Constants.STATUS_DEVICE_DISCONNECTED, BleClientHolder.getClient().getConnectStatus(MAC));

        // The second lock is bound through the API first, so adding it is refused and the list
        // keeps only this one entry.
        api.call("addBluetoothDevice", Map.of("deviceSn", "201907011002", "deviceName", "后门", "mac", "C8:FD:19:4A:10:02"));
        add(found.getAdapter().getView(2, null, found), "888888");
        assertEquals("设备已被绑定", ShadowToast.getTextOfLatestToast());
        assertEquals(1, api.call("getDeviceList", Map.of()).getJSONArray("data").length());

        // The shared list is copied before it is cleared, so the finally can put every lock back
        // even if search throws.
        List<BleLock> inReach = new ArrayList<>(BleLock.all());
        BleLock.all().clear();
        try {
            found = search();
        } finally {
            BleLock.all().addAll(inReach);
        }
        // No rows are found, so the header carries the empty-search title and shows the empty
        // view.
        assertEquals(0, found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount());
        View head = found.getAdapter().getView(0, null, found);
        assertEquals("未搜索到门锁", text(head, R.id.tv_search_title));
        assertEquals(View.VISIBLE, head.findViewById(R.id.rl_empty).getVisibility());
    }

    @Test
    public void anEmptyAdminPasswordKeepsThePromptInFront() throws Exception {
        ListView found = search();
        // Add is tapped without typing, which leaves the password field empty.
        found.getAdapter().getView(1, null, found).findViewById(R.id.btn_add).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(com.common.R.id.dialog_confirm).performClick();
        assertEquals(main.getString(R.string.activity_temp_lock_pass_hint), ShadowToast.getTextOfLatestToast());
        // The same dialog is still the latest and still showing, so confirming with an empty field
        // gives the hint toast without dismissing it.
        assertSame(prompt, ShadowDialog.getLatestDialog());
        assertTrue(prompt.isShowing());
    }

    /** Opens the Add tab and lets its search (two scans of 10 s) run to its end. */
    private ListView search() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id2).performClick();
        // The 21 s run one second past the twenty seconds of scanning, so the work done when the
        // search ends also runs.
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AddFragment) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        // This is reached only if tapping the tab added no AddFragment.
        throw new AssertionError("no Add tab");
    }

    /** Taps the row's add button and types the admin password that the handshake asks. */
    private static void add(View row, String adminPassword) {
        // Every lock in reach is named, not only the tapped row's.
        for (BleLock lock : BleLock.all()) {
            // The system knows a device's name from its scan.
            shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(lock.getMac())).setName(lock.getName());
        }
        row.findViewById(R.id.btn_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_admin_pwd)).setText(adminPassword);
        dialog.findViewById(com.common.R.id.dialog_confirm).performClick();
        // Any toast shown synchronously by the taps is dropped, so the wait below ends only on the
        // toast that follows the handshake and API call.
        ShadowToast.reset();
        ApiServerRule.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }
}
