/*
 * Static checks for login and registration input. Each method that takes an EditText reports only
 * the first failing rule: it shows a toast from a string resource, requests focus on the field and
 * returns false. isValidIdCard only returns the result and shows nothing.
 */
package com.common.log;

import android.text.TextUtils;
import android.widget.EditText;

import com.common.R;

/**
 * 输入有效判断校验
 * 
 */
public class InputValidator {

    /**
     * matches() requires the whole string to match: 15 digits, or 17 digits followed by a digit or
     * x/X, so "12345678901234567X" passes and a 16-digit value fails.
     */
    public static final String ID_CARD_REGEX = "(\\d{15}$)|(\\d{17}(?:\\d|x|X)$)";

    /**
     * 判断账号是否为正确的手机号
     * 
     * @param mobileTxt
     * @param mobile
     * @return
     */
    public static boolean validateAccount(final EditText mobileTxt,
            String mobile) {
        boolean result = true;
        // Empty input gets one message. Blank input, or a value that PhoneNumberValidator.isValid
        // rejects, gets the other.
        if (TextUtils.isEmpty(mobile)) { // 判断输入是否为空
            result = false;
            showErrorAndFocus(mobileTxt, R.string.login_enter_account);
        } else if (mobile.trim().equals("")
                || !PhoneNumberValidator.isValid(mobile)) {
            result = false;
            showErrorAndFocus(mobileTxt, R.string.login_correct_enter_account);
        }

        return result;
    }

    /**
     * 是否有效的身份证号码
     * 
     * @param idCard
     * @return
     */
    public static boolean isValidIdCard(String idCard) {
        // Fails when HexUtil.isEmpty reports the value empty or when it does not match
        // ID_CARD_REGEX.
        if (HexUtil.isEmpty(idCard)
                || !idCard.matches(ID_CARD_REGEX)) {
            return false;
        }
        return true;
    }

    /**
     * 校验用户昵称
     * 
     * @param nicknameTxt
     * @param nickname
     * @return
     */
    public static boolean validateNickname(final EditText nicknameTxt,
            String nickname) {
        boolean result = true;
        // Rejects null, empty or whitespace-only nicknames, all with the same message.
        if (TextUtils.isEmpty(nickname) || nickname.trim().equals("")) {
            result = false;
            showErrorAndFocus(nicknameTxt, R.string.register_correct_nickname);
        }
        return result;
    }

    /**
     * 判断两次输入的密码是否正确
     * 
     * @param password
     * @param confirmPassword
     * @return true：校验通过 false：校验失败
     */
    public static boolean validatePassword(final EditText passwordTxt,
            String password, String confirmPassword) {
        // Each of the codes 1 to 4 from PasswordChecker.check shows its own message and fails. Any
        // other code passes.
        int result = PasswordChecker.check(password, confirmPassword);
        boolean isPass = true;
        switch (result) {
            case 1:
                showErrorAndFocus(passwordTxt, R.string.password_empty);
                isPass = false;
                break;
            case 2:
                showErrorAndFocus(passwordTxt, R.string.password_length_error);
                isPass = false;
                break;
            case 3:
                showErrorAndFocus(passwordTxt, R.string.password_spechars_error);
                isPass = false;
                break;
            case 4:
                showErrorAndFocus(passwordTxt,
                        R.string.password_unsafelist_error);
                isPass = false;
                break;
            default:
                break;
        }
        return isPass;
    }

    /**
     * 校验验证码
     * 
     * @param verifyCodeTxt
     * @param verifyCode
     * @return
     */
    public static boolean validateVerifyCode(EditText verifyCodeTxt,
            String verifyCode) {
        boolean result = true;
        // Empty input and whitespace-only input get different messages. Any other content passes,
        // with no format check.
        if (TextUtils.isEmpty(verifyCode)) { // 判断输入是否为空
            result = false;
            showErrorAndFocus(verifyCodeTxt, R.string.reset_enter_recode);
        } else if (verifyCode.trim().equals("")) {
            result = false;
            showErrorAndFocus(verifyCodeTxt, R.string.reset_correct_enter_recode);
        }

        return result;
    }

    /**
     * The toast appears only when called on the main thread, because ToastUtils drops other calls.
     * Focus is requested either way.
     */
    private static void showErrorAndFocus(EditText txt, int resId) {
        ToastUtils.showToast(resId);
        txt.requestFocus();
    }
}
