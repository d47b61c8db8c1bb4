/*
 * Checks the dynamic-password screen against the ApiServerRule server. addLockAndOpenScreen
 * registers lock SN1001 and opens CreateLockPwdActivity for it. submit types a password, taps the
 * set button, and builds LockPwdDetailActivity from the intent that tap starts. passwords reads
 * the lock's stored passwords back through pwdMng. The tests cover a permanent password,
 * count-limited and time-window passwords set one after another on the same screen, and the input
 * checks that block a submit.
 */
package com.elvelix.lock.kks.ui.function.lock;

import static com.elvelix.lock.kks.ScreenHelpers.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elvelix.lock.kks.ApiServerRule;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ui.function.lock.share.ShareKeyJobsTest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Home's "动态密码" row → CreateLockPwdActivity → setPwd → LockPwdDetailActivity. */
@RunWith(RobolectricTestRunner.class)
public class CreateLockPwdActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();
    private CreateLockPwdActivity screen;

    @Before
    public void addLockAndOpenScreen() throws Exception {
        // The lock must exist on the server before the screen sets a password on it.
        api.call("addDevice", Map.of("deviceSn", "SN1001", "deviceName", "大门"));
        Intent intent = new Intent().putExtra("deviceSn", "SN1001").putExtra("deviceName", "大门");
        screen = Robolectric.buildActivity(CreateLockPwdActivity.class, intent).setup().get();
    }

    @Test
    public void aPermanentPasswordIsSetAndShown() throws Exception {
        LockPwdDetailActivity detail = submit("135790");
        assertEquals("大门的开锁密码", text(detail, R.id.tv_device_name));
        assertEquals("135790", text(detail, R.id.tv_device_pwd));
        // A permanent password hides the validity block on the detail screen and is stored with
        // validityPeriodType 0.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_time_count).getVisibility());
        JSONObject pwd = passwords().getJSONObject(0);
        assertEquals("135790", pwd.getString("tokenContent"));
        assertEquals(0, pwd.getInt("validityPeriodType"));
    }

    @Test
    public void byCountAndByTimeWindow() throws Exception {
        // The mode radio buttons switch on the same screen. The time-window password is therefore
        // entry 1, since the count password stays stored as entry 0.
        screen.findViewById(R.id.rb_count).performClick();
        type(R.id.et_count, "3");
        LockPwdDetailActivity detail = submit("246802");
        assertEquals("3", text(detail, R.id.tv_count));
        assertEquals(3, passwords().getJSONObject(0).getInt("effectiveTimes"));

        screen.findViewById(R.id.rb_temp).performClick();
        // pick takes a zero-based month, so 5 becomes June, as the expected 2030-06-01 shows. The
        // server stores the times with seconds added.
        ShareKeyJobsTest.pick(screen, R.id.ll_start_time, 2030, 5, 1, 8, 0);
        ShareKeyJobsTest.pick(screen, R.id.ll_end_time, 2030, 5, 30, 18, 0);
        detail = submit("808080");
        assertEquals("2030-06-01 08:00至2030-06-30 18:00", text(detail, R.id.tv_time));
        JSONObject pwd = passwords().getJSONObject(1);
        assertEquals("2030-06-01 08:00:00", pwd.getString("startTime"));
        assertEquals("2030-06-30 18:00:00", pwd.getString("endTime"));
    }

    @Test
    public void refusals() throws Exception {
        // The button is disabled while the field is empty. A 5-digit password enables it but is
        // refused on tap with the password hint.
        assertFalse(screen.findViewById(R.id.btn_setting).isEnabled());
        type(R.id.et_setting_pwd, "12345");
        screen.findViewById(R.id.btn_setting).performClick();
        assertEquals(screen.getString(R.string.activity_open_lock_pass_hint), ShadowToast.getTextOfLatestToast());

        type(R.id.et_setting_pwd, "246802");
        // Count mode with no count entered is refused.
        screen.findViewById(R.id.rb_count).performClick();
        screen.findViewById(R.id.btn_setting).performClick();
        assertEquals("请设置次数，并且次数大于0", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.rb_temp).performClick();
        screen.findViewById(R.id.btn_setting).performClick();
        assertEquals("请设置开始时间", ShadowToast.getTextOfLatestToast());
        // The end-time picker will not open before a start time is chosen.
        screen.findViewById(R.id.ll_end_time).performClick();
        assertEquals("请先选择开始时间！", ShadowToast.getTextOfLatestToast());
        ShareKeyJobsTest.pick(screen, R.id.ll_start_time, 2030, 5, 1, 8, 0);
        // A zero-based month of 4 is May, so this end time falls a month before the June 1 start
        // and is refused as it is picked.
        ShareKeyJobsTest.pick(screen, R.id.ll_end_time, 2030, 4, 1, 8, 0);
        assertEquals("请选择大于开始的时间！", ShadowToast.getTextOfLatestToast());
        // None of the refused submits reached the server.
        assertEquals(0, passwords().length());
    }

    private LockPwdDetailActivity submit(String pwd) {
        type(R.id.et_setting_pwd, pwd);
        screen.findViewById(R.id.btn_setting).performClick();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the first intent it finds; polling stops once
        // it is set.
        ApiServerRule.idleUntil(() -> next[0] != null || (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(LockPwdDetailActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(LockPwdDetailActivity.class, next[0]).setup().get();
    }

    /**
     * Returned in server order; the tests read entries by index.
     */
    private JSONArray passwords() throws Exception {
        return api.call("pwdMng", Map.of("deviceSn", "SN1001")).getJSONArray("data");
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
