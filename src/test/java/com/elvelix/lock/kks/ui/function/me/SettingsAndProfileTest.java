/*
 * Walks the Me tab of the main screen while logged in, against the rule's API server. It covers
 * the settings pages (agreement, about, a password change confirmed by a texted code), logging
 * out, and editing the profile. The tabs controller exists per test. tap sets it up, switches to
 * Me and stores the MeFragment in me, which the profile test reads again after restarting the
 * tabs. Each screen after the first is built from the intent its predecessor recorded, and results
 * are passed back by hand with receiveResult.
 */
package com.elvelix.lock.kks.ui.function.me;

import static com.elvelix.lock.kks.ScreenHelpers.open;
import static com.elvelix.lock.kks.ScreenHelpers.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import com.common.log.DeviceStore;
import com.common.widget.layout.CommonListRow;
import com.elvelix.lock.kks.ApiServerRule;
import com.elvelix.lock.kks.LockApplication;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ui.activity.ChangePwdActivity;
import com.elvelix.lock.kks.ui.activity.MainActivity;
import com.elvelix.lock.kks.ui.activity.SplashActivity;
import com.elvelix.lock.kks.ui.fragment.MeFragment;
import com.elvelix.lock.kks.ui.function.login.SwitchLoginActivity;
import com.elvelix.lock.kks.volley.RequestManager;

import java.io.File;
import java.io.FileOutputStream;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** From the Me tab, logged in: Settings (password, agreement, about, log out) and the profile. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndProfileTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();
    /**
     * Set up only inside tap, so a test must call tap before pausing or restarting the controller
     * or reading me.
     */
    private final ActivityController<MainActivity> tabs = Robolectric.buildActivity(MainActivity.class);
    /**
     * Filled by tap and null until then.
     */
    private MeFragment me;

    @Test
    public void settingsChangeThePasswordAndOpenTheAgreementAndAbout() throws Exception {
        SettingActivity settings = open(tap(R.id.me_setting), SettingActivity.class);
        settings.findViewById(R.id.cr_agreement).performClick();
        assertEquals("用户协议", open(settings, UserAgreementActivity.class).getTitle().toString());
        settings.findViewById(R.id.cr_about_us).performClick();
        assertEquals("关于我们", open(settings, AboutUsActivity.class).getTitle().toString());

        // On the settings screen the row with id cr_name leads to ChangePwdActivity, as the next
        // line checks.
        settings.findViewById(R.id.cr_name).performClick();
        ChangePwdActivity change = open(settings, ChangePwdActivity.class);
        assertEquals("修改密码", change.getTitle().toString());
        type(change, R.id.et_phone, "13800138000");
        change.findViewById(R.id.tv_getValid).performClick();
        // The code request is asynchronous, so the test waits until the server has recorded a code
        // for this number and then types that same code, which lets the submit pass verification.
        ApiServerRule.idleUntil(() -> api.server.sentCode("13800138000", 3) != null);
        type(change, R.id.et_password_valid, api.server.sentCode("13800138000", 3));
        type(change, R.id.et_password, "newpass88");
        type(change, R.id.et_password_confirm, "newpass88");
        change.findViewById(R.id.btn_submission).performClick();
        ApiServerRule.idleUntil(change::isFinishing);
        // Success is seen twice: the new password is kept locally, and a login with it goes
        // through the server.
        assertEquals("newpass88", DeviceStore.getInstance().getString("changePassword"));
        api.call("login", Map.of("mobile", "13800138000", "loginType", 1, "pwd", "newpass88"));
    }

    @Test
    public void logOutClearsTheLoginAndTheNextStartOpensTheLoginChoice() {
        List<String> finished = new ArrayList<>();
        RequestManager.getRequestQueue().addRequestFinishedListener(request -> finished.add(request.getUrl()));
        Activity main;
        synchronized (api.server) {   // the server answers nothing, the Me tab's profile included, until the logout
            main = tap(R.id.me_setting);
            Intent asked = shadowOf(main).getNextStartedActivity();
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, asked).setup().get();
            settings.findViewById(R.id.btn_exit).performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertEquals("退出后将不能管理智能锁\n您确定退出吗?",
                    ((TextView) confirm.findViewById(com.common.R.id.dialog_message)).getText().toString());
            confirm.findViewById(com.common.R.id.dialog_confirm).performClick();
            assertTrue(settings.isFinishing());
            // The settings screen's result code is handed back to the main screen. The main
            // screen's finishing and its move to SwitchLoginActivity are checked once the server
            // lock is released.
            shadowOf(main).receiveResult(asked, shadowOf(settings).getResultCode(), null);
        }
        // The profile request that was held back is awaited until it has finished, so the
        // logged-out check below runs only after that late answer has been handled too.
        ApiServerRule.idleUntil(() -> finished.stream().anyMatch(url -> url.endsWith("/queryPersonalInfo")));
        assertFalse(LockApplication.getInstance().isLoggedIn());
        assertTrue(main.isFinishing());
        open(main, SwitchLoginActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds of main-looper time let the splash run its delayed step; on this start after
        // logout it must lead to the login choice.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        open(splash, SwitchLoginActivity.class);
    }

    @Test
    public void profileEditsReachTheServerAndTheMeTab() throws Exception {
        PersonalInformationActivity profile = open(tap(R.id.btn_edit), PersonalInformationActivity.class);
        // The tabs are paused and stopped, as when the profile screen covers them, so restarting
        // them later is what reloads the Me tab.
        tabs.pause().stop();
        profile.findViewById(R.id.cr_name).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_admin_pwd)).setText("李四");
        ShadowDialog.getLatestDialog().findViewById(com.common.R.id.dialog_confirm).performClick();
        // The sex dialog's right title button confirms the wheel as it stands; left on 女, the
        // server later reports sex 1.
        profile.findViewById(R.id.cr_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.common.R.id.wvtitlerighttv).performClick();   // starts on "女"
        profile.findViewById(R.id.cr_area).performClick();
        Dialog area = ShadowDialog.getLatestDialog();
        ((AbstractWheel) area.findViewById(com.common.R.id.wheel_one)).setCurrentItem(1);
        ((AbstractWheel) area.findViewById(com.common.R.id.wheel_two)).setCurrentItem(1);
        ((AbstractWheel) area.findViewById(com.common.R.id.wheel_three)).setCurrentItem(2);
        area.findViewById(com.common.R.id.wvtitlerighttv).performClick();
        assertEquals("广东省-深圳市-南山区", ((CommonListRow) profile.findViewById(R.id.cr_area)).getStatusText());

        File picked = new File(profile.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 600 by 400 PNG is written to the cache, and its path is returned as the album's
            // pick.
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        profile.findViewById(R.id.ll_head_image).performClick();
        Intent album = shadowOf(profile).getNextStartedActivity();
        // The album is asked for at most one image.
        assertEquals(1, album.getIntExtra("maximage", 0));
        shadowOf(profile).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("picUrl", picked.getPath()));
        Intent clipAsked = shadowOf(profile).getNextStartedActivity();
        // The album result makes the profile start ClipActivity with the picked path; the clip's
        // result code and intent are passed back unchanged.
        ClipActivity clip = Robolectric.buildActivity(ClipActivity.class, clipAsked).setup().get();
        clip.findViewById(R.id.btn_clip).performClick();
        shadowOf(profile).receiveResult(clipAsked, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());

        profile.findViewById(R.id.btn_submit).performClick();
        ApiServerRule.idleUntil(profile::isFinishing);
        // The screen finishing and this toast mark a successful save; the server is then queried
        // to confirm each field.
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JSONObject user = api.call("queryPersonalInfo", Map.of());
        assertEquals("李四", user.getString("name"));
        assertEquals(1, user.getInt("sex"));
        assertEquals("广东省-深圳市-南山区", user.getString("location"));
        // The pick was a PNG, so a .jpg under the server's photos path shows the upload came from
        // the clip's output.
        assertTrue(user.getString("photoUrl").matches(api.server.getUrl() + "/photos/.*\\.jpg"));   // the clipped one

        // Restarting the tabs brings Me back. The new name appears once its profile reload is
        // answered, and the app's cached user then holds the server's photo URL.
        tabs.restart().start().resume();
        TextView name = me.getView().findViewById(R.id.tv_user_name);
        ApiServerRule.idleUntil(() -> name.getText().toString().equals("李四"));
        assertEquals(user.getString("photoUrl"), LockApplication.getInstance().getUserInfo().getPhotoUrl());
    }

    /** Opens the tabs, switches to Me and taps one of its views; returns the tabs screen. */
    private MainActivity tap(int view) {
        MainActivity main = tabs.setup().get();
        // id3 is the tab that shows MeFragment. Idling lets the fragment transaction commit, and
        // the fragment is then found by type among the attached fragments.
        main.findViewById(R.id.id3).performClick();
        ShadowLooper.idleMainLooper();
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                me = (MeFragment) f;
            }
        }
        // The tapped view belongs to Me; any screen it starts is read from the returned main
        // activity.
        me.getView().findViewById(view).performClick();
        return main;
    }
}
