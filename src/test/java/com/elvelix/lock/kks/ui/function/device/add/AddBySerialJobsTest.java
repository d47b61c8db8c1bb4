/*
 * Walks the add-by-serial flow under Robolectric against the ApiServerRule server. addOnTheAddTab
 * taps the Add tab and builds AddDeviceActivity from the intent MainActivity started. It calls
 * next to type the serial and open AddToNextActivity, names the lock, and returns Home's list once
 * it has reloaded. Each activity is built by hand from the intent its predecessor started, so the
 * helpers depend on that order. The tests then check the server's device list, a Wi-Fi lock's
 * dynamic password and records, and the refusals for short, empty and already bound serials.
 */
package com.elvelix.lock.kks.ui.function.device.add;

import static com.elvelix.lock.kks.ScreenHelpers.text;
import static com.elvelix.lock.kks.ScreenHelpers.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.elvelix.lock.kks.ApiServerRule;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ui.activity.MainActivity;
import com.elvelix.lock.kks.ui.fragment.AddFragment;
import com.elvelix.lock.kks.ui.function.lock.CreateLockPwdActivity;
import com.elvelix.lock.kks.ui.function.lock.LockPwdDetailActivity;
import com.elvelix.lock.kks.ui.function.lock.note.NoteTabActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Add tab's "输入序列号添加" → AddDeviceActivity → AddToNextActivity. */
@RunWith(RobolectricTestRunner.class)
public class AddBySerialJobsTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void aTypedSerialAndANameAddTheLockWhichThenShowsOnHome() throws Exception {
        ListView home = addOnTheAddTab(Robolectric.buildActivity(MainActivity.class).setup().get(), "NB20190701", "后门");
        // The lock just added is the only one, so it is entry 0 of the server's list.
        JSONObject lock = api.call("getDeviceList", Map.of()).getJSONArray("data").getJSONObject(0);
        assertEquals("NB20190701 后门", lock.getString("serialNumber") + " " + lock.getString("deviceName"));
        // Rendering row 0 through the adapter checks that Home shows the name typed on the naming
        // screen.
        assertEquals("后门", text(home.getAdapter().getView(0, null, home), R.id.tv_room_name));
    }

    /** A Wi-Fi lock that the server knows, its dynamic password and the records it reported. */
    @Test
    public void aWifiLockGetsADynamicPasswordAndShowsTheRecordsItReported() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView home = addOnTheAddTab(main, "WF20191201", "客厅");
        View row = home.getAdapter().getView(0, null, home);
        assertEquals("类型：WiFi", text(row, R.id.tv_lock_type));
        // A Wi-Fi lock's row must show all three entries: dynamic password, temporary password and
        // records.
        for (int id : new int[]{R.id.ll_lock_code, R.id.ll_temp_pass, R.id.ll_operate_note}) {
            assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
        }

        row.findViewById(R.id.ll_lock_code).performClick();
        // The row click only queues the started intent; the password screen is built from it here.
        CreateLockPwdActivity create = Robolectric.buildActivity(CreateLockPwdActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        type(create, R.id.et_setting_pwd, "135790");
        // Clearing what was queued before the submit means the next intent read is the one the
        // button starts.
        shadowOf(create).clearNextStartedActivities();  // MainActivity's permission request
        create.findViewById(R.id.btn_setting).performClick();
        Intent[] detail = new Intent[1];
        // detail is a one-element array so the lambda can keep the intent once found. The first
        // check stops a later start from replacing it.
        ApiServerRule.idleUntil(() -> detail[0] != null || (detail[0] = shadowOf(create).getNextStartedActivity()) != null);
        assertEquals(LockPwdDetailActivity.class.getName(), detail[0].getComponent().getClassName());
        // The server must hold the typed password as the lock's first token.
        assertEquals("135790", api.call("pwdMng", Map.of("deviceSn", "WF20191201")).getJSONArray("data").getJSONObject(0).getString("tokenContent"));

        // The server is told of one open and one refused password for this lock's address before
        // the records screen loads them.
        api.server.reportOpen("C8:FD:19:4B:20:01", 1);
        api.server.reportRefusedPassword("C8:FD:19:4B:20:01");
        row.findViewById(R.id.ll_operate_note).performClick();
        NoteTabActivity notes = Robolectric.buildActivity(NoteTabActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((ViewPager) notes.findViewById(R.id.viewPage)).setCurrentItem(1);
        // The fragments list is read by reflection. Tab 0 is matched by title and tab 1 by alarm
        // content, each against its expected first row.
        List<Fragment> tabs = ReflectionHelpers.getField(notes, "fragments");
        int[] ids = {R.id.tv_title, R.id.tv_alarm_content};
        String[] shown = {"密码开锁", "密码错误"};
        for (int tab = 0; tab < 2; tab++) {
            RecyclerView records = tabs.get(tab).getView().findViewById(R.id.recyclerView);
            // Each tab's list fills only after its own request returns, so each waits until it has
            // a row.
            ApiServerRule.idleUntil(() -> records.getChildCount() > 0);
            assertEquals(shown[tab], text(records.getChildAt(0), ids[tab]));
        }
    }

    @Test
    public void aShortOrEmptySerialAnEmptyNameAndABoundLockAreRefused() throws Exception {
        // Built without an intent, since only the serial checks are tested here.
        AddDeviceActivity serial = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        // Next starts disabled and is disabled again when the field is cleared. The 9-character
        // NB2019070 enables it but is refused on tap, while the 10-character serials used
        // elsewhere pass.
        assertFalse(serial.findViewById(R.id.btn_next).isEnabled());
        type(serial, R.id.et_device_code, "NB2019070");
        serial.findViewById(R.id.btn_next).performClick();
        assertEquals("请正确输入序列号", ShadowToast.getTextOfLatestToast());
        type(serial, R.id.et_device_code, "");
        assertFalse(serial.findViewById(R.id.btn_next).isEnabled());

        // Binding NB20190701 on the server first makes the later add come back as already bound.
        api.call("addDevice", Map.of("deviceSn", "NB20190701", "deviceName", "前门"));
        AddToNextActivity next = next(serial, "NB20190701");
        // Add stays disabled until a name is typed.
        assertFalse(next.findViewById(R.id.btn_add).isEnabled());
        type(next, R.id.et_device_name, "后门");
        next.findViewById(R.id.btn_add).performClick();
        ApiServerRule.idleUntil(() -> ShadowToast.getTextOfLatestToast().equals("设备已被绑定"));
        // The refusal leaves the naming screen open, unlike the success path in addOnTheAddTab,
        // which waits for it to finish.
        assertFalse(next.isFinishing());
    }

    /** The Add tab's "输入序列号添加", serial, name and "添加", then back to Home, which reloads; @return Home's list */
    private static ListView addOnTheAddTab(MainActivity main, String deviceSn, String name) {
        // id2 is the Add tab. Idling commits its fragment before the loop looks for it.
        main.findViewById(R.id.id2).performClick();
        ShadowLooper.idleMainLooper();
        // Only the AddFragment's own btn_add field is clicked. It is read by reflection, so no
        // list row with the same id is hit.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AddFragment) {
                // 列表的行也有 btn_add：点页底的“输入序列号添加”
                ReflectionHelpers.<View>getField(f, "btn_add").performClick();
            }
        }
        // The started intent is kept because MainActivity's result is later delivered against it.
        Intent asked = shadowOf(main).getNextStartedActivity();
        AddDeviceActivity serial = Robolectric.buildActivity(AddDeviceActivity.class, asked).setup().get();
        AddToNextActivity next = next(serial, deviceSn);
        type(next, R.id.et_device_name, name);
        next.findViewById(R.id.btn_add).performClick();
        // A successful add finishes the naming screen, and its toast is checked after that.
        ApiServerRule.idleUntil(next::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Backing out and delivering RESULT_CANCELED for the original request returns MainActivity
        // to Home.
        serial.onBackPressed();
        shadowOf(main).receiveResult(asked, Activity.RESULT_CANCELED, null);
        ListView home = main.findViewById(R.id.recyclerView);
        // The list counts its footer view, so it has a lock row only once the count exceeds the
        // footer count, for example 2 items against 1 footer.
        ApiServerRule.idleUntil(() -> home.getAdapter().getCount() > home.getFooterViewsCount());
        return home;
    }

    /** Types the serial and taps "下一步"; @return the naming screen that it opens */
    private static AddToNextActivity next(AddDeviceActivity serial, String deviceSn) {
        // The started intent must carry exactly the typed serial under LOCK_JSON_KEY, and the
        // naming screen is built from that intent.
        type(serial, R.id.et_device_code, deviceSn);
        serial.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(serial).getNextStartedActivity();
        assertEquals(deviceSn, next.getStringExtra(AddDeviceActivity.LOCK_JSON_KEY));
        return Robolectric.buildActivity(AddToNextActivity.class, next).setup().get();
    }
}
