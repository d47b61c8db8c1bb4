package com.elvelix.lock.kks.ui.function.device.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelix.lock.kks.ApiServerRule;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ui.activity.MainActivity;
import com.elvelix.lock.kks.ui.fragment.AddFragment;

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

/** Issue 11, item 2: the Add tab's "输入序列号添加" → AddDeviceActivity → AddToNextActivity. */
@RunWith(RobolectricTestRunner.class)
public class AddBySerialJobsTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void aTypedSerialAndANameAddTheLockWhichThenShowsOnHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id2).performClick();
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AddFragment) {
                // 列表的行也有 btn_add：点页底的“输入序列号添加”
                ReflectionHelpers.<View>getField(f, "btn_add").performClick();
            }
        }
        Intent asked = shadowOf(main).getNextStartedActivity();
        AddDeviceActivity serial = Robolectric.buildActivity(AddDeviceActivity.class, asked).setup().get();
        AddToNextActivity next = next(serial, "NB20190701");
        type(next, R.id.et_device_name, "后门");
        next.findViewById(R.id.btn_add).performClick();
        ApiServerRule.idleUntil(next::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        JSONObject lock = api.call("getDeviceList", Map.of()).getJSONArray("data").getJSONObject(0);
        assertEquals("NB20190701 后门", lock.getString("serialNumber") + " " + lock.getString("deviceName"));

        // 回到序列号页，再返回首页：首页刷新出新锁
        serial.onBackPressed();
        shadowOf(main).receiveResult(asked, Activity.RESULT_CANCELED, null);
        ListView home = main.findViewById(R.id.recyclerView);
        ApiServerRule.idleUntil(() -> home.getAdapter().getCount() > home.getFooterViewsCount());
        assertEquals("后门", ((TextView) home.getAdapter().getView(0, null, home).findViewById(R.id.tv_room_name)).getText().toString());
    }

    @Test
    public void aShortOrEmptySerialAnEmptyNameAndABoundLockAreRefused() throws Exception {
        AddDeviceActivity serial = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        assertFalse(serial.findViewById(R.id.btn_next).isEnabled());
        type(serial, R.id.et_device_code, "NB2019070");
        serial.findViewById(R.id.btn_next).performClick();
        assertEquals("请正确输入序列号", ShadowToast.getTextOfLatestToast());
        type(serial, R.id.et_device_code, "");
        assertFalse(serial.findViewById(R.id.btn_next).isEnabled());

        api.call("addDevice", Map.of("deviceSn", "NB20190701", "deviceName", "前门"));
        AddToNextActivity next = next(serial, "NB20190701");
        assertFalse(next.findViewById(R.id.btn_add).isEnabled());
        type(next, R.id.et_device_name, "后门");
        next.findViewById(R.id.btn_add).performClick();
        ApiServerRule.idleUntil(() -> ShadowToast.getTextOfLatestToast().equals("设备已被绑定"));
        assertFalse(next.isFinishing());
    }

    /** Types the serial and taps "下一步"; @return the naming screen that it opens */
    private static AddToNextActivity next(AddDeviceActivity serial, String deviceSn) {
        type(serial, R.id.et_device_code, deviceSn);
        serial.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(serial).getNextStartedActivity();
        assertEquals(deviceSn, next.getStringExtra(AddDeviceActivity.LOCK_JSON_KEY));
        return Robolectric.buildActivity(AddToNextActivity.class, next).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
