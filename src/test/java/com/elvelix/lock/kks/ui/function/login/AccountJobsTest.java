/*
 * Covers the account screens while logged out. @Before saves the stored user and clears the login
 * state, and each test drives one screen against the server behind ApiServerRule. Codes are never
 * known in advance: sendCode taps the get-code button and reads back the code the server recorded
 * for the phone and type, and fill types it together with the two passwords. Refusals go through
 * submitRefused, which waits for the expected toast and checks the screen stayed open. Successful
 * flows are confirmed on the server, mostly by logging in again through api.call.
 */
package com.elvelix.lock.kks.ui.function.login;

import static com.elvelix.lock.kks.ScreenHelpers.open;
import static com.elvelix.lock.kks.ScreenHelpers.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.common.log.DeviceStore;
import com.elvelix.lock.kks.ApiServerRule;
import com.elvelix.lock.kks.LockApplication;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ui.activity.ChangePwdActivity;
import com.elvelix.lock.kks.ui.activity.MainActivity;
import com.elvelix.lock.kks.ui.function.register.RegisterActivity;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Register, log in by password or code, a forgotten password, the guide: logged out, from the login choice. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * MOBILE is expected to be registered on the server already and NEW_MOBILE not, as the refusal
     * tests rely on.
     */
    private static final String MOBILE = "13800138000", NEW_MOBILE = "13900139000";

    @Rule
    public ApiServerRule api = new ApiServerRule();
    private final DeviceStore store = DeviceStore.getInstance();
    private String loggedInUser;

    @Before
    public void logOut() {
        // The user value is saved before the login state is cleared, so the guide test can put it
        // back and reach the logged-in path.
        loggedInUser = store.getString("user");
        LockApplication.getInstance().clearLoginState();
    }

    @Test
    public void registerWithTheSentCodeAndTheAccountLogsIn() throws Exception {
        SwitchLoginActivity choice = Robolectric.buildActivity(SwitchLoginActivity.class).setup().get();
        View login = choice.findViewById(R.id.btn_start_up);
        ((ViewGroup) login.getParent()).getChildAt(((ViewGroup) login.getParent()).indexOfChild(login) + 1).performClick();
        RegisterActivity register = open(choice, RegisterActivity.class);
        type(register, R.id.et_phone, NEW_MOBILE);
        String code = sendCode(register, NEW_MOBILE, 1);
        fill(register, code, "lock2024", "lock2024");
        register.findViewById(R.id.btn_submission).performClick();
        ApiServerRule.idleUntil(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // A server login with the new phone and password proves the account exists, and the
        // response must carry the same mobile.
        assertEquals(NEW_MOBILE, api.call("login", Map.of("mobile", NEW_MOBILE, "loginType", 1, "pwd", "lock2024"))
                .getString("mobile"));
    }

    @Test
    public void registerRefusesABadPhoneAWrongCodeAndARegisteredPhone() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Ten digits, one short of the eleven in MOBILE, are refused with the
        // enter-a-valid-account toast.
        type(register, R.id.et_phone, "1380013800");
        register.findViewById(R.id.tv_getValid).performClick();
        assertEquals(register.getString(com.common.R.string.login_correct_enter_account), ShadowToast.getTextOfLatestToast());

        type(register, R.id.et_phone, NEW_MOBILE);
        // Prefixing a 9 makes the typed code differ from the one the server sent.
        fill(register, "9" + sendCode(register, NEW_MOBILE, 1), "lock2024", "lock2024");
        submitRefused(register, R.id.btn_submission, "验证码错误");
        type(register, R.id.et_phone, MOBILE);
        // The wrong code stays typed, and switching the phone to MOBILE makes the expected refusal
        // the already-registered one.
        submitRefused(register, R.id.btn_submission, "该手机号已注册");
    }

    @Test
    public void passwordLoginStoresTheUserAndTokenAndOpensTheTabs() throws Exception {
        SwitchLoginActivity choice = Robolectric.buildActivity(SwitchLoginActivity.class).setup().get();
        choice.findViewById(R.id.btn_start_up).performClick();
        LoginActivity login = open(choice, LoginActivity.class);
        View button = login.findViewById(R.id.btn_login);
        type(login, R.id.et_phone, MOBILE);
        // The login button stays disabled until both phone and password hold text.
        assertFalse(button.isEnabled());
        type(login, R.id.et_password, "abc12345");
        assertTrue(button.isEnabled());
        button.performClick();
        ApiServerRule.idleUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MOBILE, store.getString("userName"));
        // The token stored in DeviceStore matches the one in LockApplication's user info, and the
        // server answers queryPersonalInfo with this phone.
        assertEquals(LockApplication.getInstance().getUserInfo().getToken(), store.getString("token"));
        assertEquals(MOBILE, api.call("queryPersonalInfo", Map.of()).getString("mobile"));
    }

    @Test
    public void codeLoginCountsDownAndLogsInWithTheSentCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.rb_message_login).performClick();
        // Switching to code login hides the password row.
        assertEquals(View.GONE, login.findViewById(R.id.ll_pwd).getVisibility());
        type(login, R.id.et_phone, MOBILE);
        String code = sendCode(login, MOBILE, 2);
        TextView getCode = login.findViewById(R.id.tv_getValid);
        // The get-code button is disabled while the countdown runs.
        ApiServerRule.idleUntil(() -> !getCode.isEnabled());
        // 61 seconds of looper time carries the countdown past its end, which brings back the
        // button's label and enables it.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(login.getString(R.string.get_verification_code), getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        type(login, R.id.et_password_valid, code);
        login.findViewById(R.id.btn_login).performClick();
        ApiServerRule.idleUntil(login::isFinishing);
        assertTrue(LockApplication.getInstance().isLoggedIn());
    }

    @Test
    public void loginDropsASpaceAndRefusesAWrongPasswordOrCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, MOBILE);
        type(login, R.id.et_password, "abc 12345");
        // Typing a space raises the toast, and the field keeps the text without it: "abc 12345"
        // becomes "abc12345".
        assertEquals("密码不能为空格", ShadowToast.getTextOfLatestToast());
        assertEquals("abc12345", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
        type(login, R.id.et_password, "wrong999");
        submitRefused(login, R.id.btn_login, "密码错误");
        // No code was requested in this test, so 123456 typed in code mode is refused.
        login.findViewById(R.id.rb_message_login).performClick();
        type(login, R.id.et_password_valid, "123456");
        submitRefused(login, R.id.btn_login, "验证码错误");
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSentCodeAndTheNewOneLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        ChangePwdActivity change = open(login, ChangePwdActivity.class);
        assertEquals("忘记密码", change.getTitle().toString());
        type(change, R.id.et_phone, MOBILE);
        String code = sendCode(change, MOBILE, 3);
        // The two passwords differ only in the last digit, so submit stops at the mismatch toast
        // and the typed code stays for the retry.
        fill(change, code, "newpass88", "newpass89");
        change.findViewById(R.id.btn_submission).performClick();
        assertEquals("密码不一致请重新输入", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_password_confirm, "newpass88");
        change.findViewById(R.id.btn_submission).performClick();
        ApiServerRule.idleUntil(change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The server login with newpass88 is the check that the reset took effect.
        api.call("login", Map.of("mobile", MOBILE, "loginType", 1, "pwd", "newpass88"));
    }

    @Test
    public void aPasswordResetRefusesAnUnknownPhoneAndAWrongCode() {
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        type(change, R.id.et_phone, NEW_MOBILE);
        change.findViewById(R.id.tv_getValid).performClick();
        // Asking for a code for an unregistered phone is refused with a toast.
        ApiServerRule.idleUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        type(change, R.id.et_phone, MOBILE);
        // No code was requested for MOBILE here, so 123456 is refused as a wrong code.
        fill(change, "123456", "newpass88", "newpass88");
        submitRefused(change, R.id.btn_submission, "验证码错误");
    }

    @Test
    public void theGuideOpensByItsIntentAndItsLoginButtonOpensLoginOrTheTabs() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.btn_start_up).performClick();
        open(guide, LoginActivity.class);
        // Restoring the saved user makes the same button open MainActivity instead of
        // LoginActivity.
        store.putString("user", loggedInUser);
        guide.findViewById(R.id.btn_start_up).performClick();
        open(guide, MainActivity.class);
    }

    /** Taps "get code" and returns the code that the server sent for the phone typed. */
    private String sendCode(Activity screen, String mobile, int type) {
        screen.findViewById(R.id.tv_getValid).performClick();
        // The server records the codes it sends by phone and type; polling until one appears waits
        // for the screen's request to arrive.
        ApiServerRule.idleUntil(() -> api.server.sentCode(mobile, type) != null);
        return api.server.sentCode(mobile, type);
    }

    private static void fill(Activity screen, String code, String password, String confirm) {
        type(screen, R.id.et_password_valid, code);
        type(screen, R.id.et_password, password);
        type(screen, R.id.et_password_confirm, confirm);
    }

    /**
     * Waits for the exact refusal toast, then checks that the screen did not finish.
     */
    private static void submitRefused(Activity screen, int button, String msg) {
        screen.findViewById(button).performClick();
        ApiServerRule.idleUntil(() -> msg.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }
}
