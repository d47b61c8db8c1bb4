/*
 * Exercises the lock settings screens against the server behind ApiServerRule. Before every test
 * one lock is added and read back from getDeviceList, so LockInfo carries the server's fields,
 * including model V5 and firmware 2.3. Each screen is built on its own by start. Where one screen
 * launches another, the launched intent is taken from the shadow and used to build the next
 * screen, and a result is passed back by hand with receiveResult. Confirmation dialogs go through
 * confirm. The Bluetooth tests first store the hashed admin password under the MAC in DeviceStore.
 */
package com.elvelix.lock.kks.ui.function.lock.setting;

import static com.elvelix.lock.kks.ScreenHelpers.rows;
import static com.elvelix.lock.kks.ScreenHelpers.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.log.DeviceStore;
import com.common.log.JsonUtils;
import com.elvelix.lock.kks.ApiServerRule;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.bean.LockInfo;
import com.elvelix.lock.kks.ble.LockProtocol;
import com.inuker.bluetooth.library.BleLock;

import antistatic.spinnerwheel.AbstractWheel;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Home's settings row → LockSettingActivity and what it opens; the parameter and about screens. */
@RunWith(RobolectricTestRunner.class)
public class LockSettingScreensTest {
    private static final String MAC = "C8:FD:19:4A:10:01";
    @Rule
    public ApiServerRule api = new ApiServerRule();
    private LockInfo lock;

    @Before
    public void addLock() throws Exception {
        api.call("addBluetoothDevice", Map.of("deviceSn", "201907011001", "deviceName", "前门", "mac", MAC,
                "deviceModel", "V5", "hardwareSoftware", "2.3"));
        // Reading the lock back, rather than building it, ties the about test's expected model,
        // serial and firmware to what addBluetoothDevice stored.
        lock = JsonUtils.fromJson(devices().getJSONObject(0).toString(), LockInfo.class);
    }

    @Test
    public void aPasswordIsDeletedFromTheList() throws Exception {
        // Two passwords: 135790 with period type 0, and 246802 with type 1 and three uses. The
        // first-row assertion relies on the list showing them in that order.
        api.call("setPwd", Map.of("deviceSn", "201907011001", "password", "135790", "validityPeriodType", 0));
        api.call("setPwd", Map.of("deviceSn", "201907011001", "password", "246802", "validityPeriodType", 1, "effectiveTimes", 3));
        LockSettingActivity setting = start(LockSettingActivity.class, new Intent().putExtra("LockInfo", lock));
        setting.findViewById(R.id.ll_device_pwd).performClick();
        LockPwdManageActivity screen = start(LockPwdManageActivity.class, shadowOf(setting).getNextStartedActivity());
        ListView list = screen.findViewById(R.id.recyclerView);
        ApiServerRule.idleUntil(() -> rows(list) == 2);
        // Rows are built straight from the adapter with a null convert view, so the check does not
        // depend on the ListView having laid out its children.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("开锁密码：135790", text(first, R.id.tv_lock_pwd));

        first.findViewById(R.id.btn_delete).performClick();
        confirm("是否删除密码");
        ApiServerRule.idleUntil(() -> rows(list) == 1);
        // After the first row is deleted, position 0 holds the three-use password, which shows 3
        // of 3 remaining because none were used.
        assertEquals("剩余次数：3/3", text(list.getAdapter().getView(0, null, list), R.id.tv_count_or_time));
        // The server's own list confirms the delete reached it, not only the screen: one token is
        // left, 246802.
        JSONArray left = api.call("pwdMng", Map.of("deviceSn", "201907011001")).getJSONArray("data");
        assertEquals(1, left.length());
        assertEquals("246802", left.getJSONObject(0).getString("tokenContent"));
    }

    @Test
    public void aRefreshThatTheServerRefusesStopsTheSpinner() throws Exception {
        api.call("setPwd", Map.of("deviceSn", "201907011001", "password", "135790", "validityPeriodType", 0));
        LockPwdManageActivity screen = start(LockPwdManageActivity.class, new Intent().putExtra("deviceSn", "201907011001"));
        ListView list = screen.findViewById(R.id.recyclerView);
        ApiServerRule.idleUntil(() -> rows(list) == 1);
        // Unbinding the device on the server makes the next refresh come back with the
        // device-not-found message.
        api.call("deviceUnbinding", Map.of("deviceSn", "201907011001"));
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swiperefresh);
        // Refreshing is switched on before the call, so the final assertion shows that the refused
        // path turns the spinner off.
        swipe.setRefreshing(true);
        screen.onRefresh();
        ApiServerRule.idleUntil(() -> "设备不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void renameAndItsEmptyNameRefused() throws Exception {
        LockSettingActivity setting = start(LockSettingActivity.class, new Intent().putExtra("LockInfo", lock));
        setting.findViewById(R.id.ll_device_name).performClick();
        Intent request = shadowOf(setting).getNextStartedActivity();
        UpdateLockNameActivity rename = start(UpdateLockNameActivity.class, request);
        EditText name = rename.findViewById(R.id.et_device_name);
        assertEquals("前门", name.getText().toString());
        name.setText("");
        // With the name empty the button is disabled; the test still clicks it and expects the
        // enter-a-name prompt.
        assertFalse(rename.findViewById(R.id.btn_update).isEnabled());
        rename.findViewById(R.id.btn_update).performClick();
        assertEquals("请输入设备名称", ShadowToast.getTextOfLatestToast());

        name.setText("后门");
        rename.findViewById(R.id.btn_update).performClick();
        // The rename screen finishes once the server accepts the new name, after which the device
        // list holds it.
        ApiServerRule.idleUntil(rename::isFinishing);
        assertEquals("后门", devices().getJSONObject(0).getString("deviceName"));
        // The rename screen was built apart from the settings screen, so its result intent is
        // handed over explicitly through the settings screen's shadow.
        shadowOf(setting).receiveResult(request, Activity.RESULT_OK, shadowOf(rename).getResultIntent());
        assertEquals("后门", ((TextView) setting.findViewById(R.id.tv_device_name)).getText().toString());
        // The settings screen updates its label and then sets its own result, carrying the new
        // name as deviceName.
        assertEquals("后门", shadowOf(setting).getResultIntent().getStringExtra("deviceName"));
    }

    @Test
    public void unbindingRemovesTheLockAndForgetsItsAdminPassword() throws Exception {
        DeviceStore.getInstance().putString(MAC, LockProtocol.hashPassword("123456"));
        LockSettingActivity setting = start(LockSettingActivity.class, new Intent().putExtra("LockInfo", lock));
        setting.findViewById(R.id.btn_unbind).performClick();
        // The expected message comes from the string resource, so the check follows whatever text
        // that resource holds.
        confirm(setting.getString(R.string.unbind_device));
        ApiServerRule.idleUntil(setting::isFinishing);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        // After unbinding, the hashed admin password stored under the MAC is no longer returned,
        // and the server lists no devices.
        assertEquals("", DeviceStore.getInstance().getString(MAC));
        assertEquals(0, devices().length());
    }

    /** The about screen, which nothing opens, by its intent. */
    @Test
    public void aboutShowsTheLocksInformation() {
        View about = start(AboutLockActivity.class, new Intent().putExtra("LockInfo", lock)).getWindow().getDecorView();
        assertEquals("V5", text(about, R.id.tv_device_model));
        assertEquals("201907011001", text(about, R.id.tv_device_number));
        assertEquals("2.3", text(about, R.id.tv_device_firmware));
        assertEquals(about.getContext().getString(R.string.lock_type_lan), text(about, R.id.tv_device_net_type));
    }

    /** Over Bluetooth: the parameters are read (09) on opening, and a wheel's choice written (08). */
    @Test
    public void lockParametersAreReadAndAWheelsChoiceWritten() {
        DeviceStore.getInstance().putString(MAC, LockProtocol.hashPassword("123456"));
        LockSettingParamActivity screen = start(LockSettingParamActivity.class, new Intent().putExtra("LockInfo", lock));
        // One second of looper time lets the Bluetooth read of the parameters finish and fill the
        // screen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // params is fetched once here and compared again after the submit without being fetched
        // anew, so the final assertion only passes if the write updates this same array in place.
        byte[] params = BleLock.find(MAC).getParams();
        byte[] expected = params.clone();
        // Byte 0 is the only one expected to change, and it takes the wheel position 3 picked
        // below.
        expected[0] = 3;
        // The open-time field shows byte 8 as a decimal number; a byte of 5, for example, reads
        // "5".
        assertEquals(String.valueOf(params[8]), ((TextView) screen.findViewById(R.id.tv_open_time)).getText().toString());

        screen.findViewById(R.id.ll_setting_voice).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((AbstractWheel) wheel.findViewById(com.common.R.id.wv)).setCurrentItem(3);
        // The wheel dialog's right title button confirms the choice; the submit button below then
        // writes the parameters and closes the screen.
        wheel.findViewById(com.common.R.id.wvtitlerighttv).performClick();
        screen.findViewById(R.id.btn_submit).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
        // 只改了语音，其余参数照门锁读出的值写回
        assertArrayEquals(expected, params);
    }

    /**
     * Returns the data array from getDeviceList, used to read the lock back and to count devices
     * after unbinding.
     */
    private JSONArray devices() throws Exception {
        return api.call("getDeviceList", Map.of("deviceName", "")).getJSONArray("data");
    }

    /**
     * Builds the activity, runs it through setup and returns it; the controller is dropped, so the
     * test never pauses or destroys these screens.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Checks the latest dialog's message before pressing its confirm button, so a dialog with the
     * wrong text fails the test instead of being confirmed.
     */
    private static void confirm(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, text(dialog.getWindow().getDecorView(), com.common.R.id.dialog_message));
        dialog.findViewById(com.common.R.id.dialog_confirm).performClick();
    }
}
