/*
 * Robolectric tests for InputValidator, each with an EditText as the whole content view. A refusal
 * must return false, show the given string resource as the latest toast and move focus to the
 * field. Valid input must return true with no toast and no focus change.
 */
package com.common.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.common.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InputValidatorTest {

    private Activity activity;
    private EditText field;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        field = new EditText(activity);
        activity.setContentView(field);
        // Focus is cleared first so that a focused field afterwards shows the validator requested
        // it.
        field.clearFocus();
    }

    /** The check refuses, toasts the message and moves focus to the field. */
    private void assertRefused(boolean result, int message) {
        assertFalse(result);
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
        assertTrue(field.isFocused());
    }

    @Test
    public void phoneRefusals() {
        assertRefused(InputValidator.validateAccount(field, ""), R.string.login_enter_account);
        // Ten digits, and eleven digits starting with 2, both get the same refusal as other
        // malformed numbers.
        assertRefused(InputValidator.validateAccount(field, "1380013800"), R.string.login_correct_enter_account);
        assertRefused(InputValidator.validateAccount(field, "23800138000"), R.string.login_correct_enter_account);
    }

    @Test
    public void passwordRefusals() {
        String phone = "13800138000";
        assertRefused(InputValidator.validatePassword(field, phone, ""), R.string.password_empty);
        // Five and seventeen characters are refused for length, while the eight-character password
        // in the passing test is accepted.
        assertRefused(InputValidator.validatePassword(field, phone, "a1b2c"), R.string.password_length_error);
        assertRefused(InputValidator.validatePassword(field, phone, "a1z8d6d3p2i3l2p2m"), R.string.password_length_error);
        // A space counts as a refused character.
        assertRefused(InputValidator.validatePassword(field, phone, "abc 123"), R.string.password_spechars_error);
        assertRefused(InputValidator.validatePassword(field, phone, "123456"), R.string.password_unsafelist_error);
        // A password equal to the phone number gets the same refusal as a simple digit run.
        assertRefused(InputValidator.validatePassword(field, phone, phone), R.string.password_unsafelist_error);
    }

    @Test
    public void verifyCodeRefusals() {
        assertRefused(InputValidator.validateVerifyCode(field, ""), R.string.reset_enter_recode);
        // Whitespace only is reported as an incorrect code, not as a missing one.
        assertRefused(InputValidator.validateVerifyCode(field, "   "), R.string.reset_correct_enter_recode);
    }

    @Test
    public void validInputPassesSilently() {
        assertTrue(InputValidator.validateAccount(field, "13800138000"));
        assertTrue(InputValidator.validatePassword(field, "13800138000", "lock2024"));
        assertTrue(InputValidator.validateVerifyCode(field, "5821"));
        // No toast at all was shown, so none of the valid checks toasted.
        assertNull(ShadowToast.getLatestToast());
        assertFalse(field.isFocused());
    }
}
