/*
 * Tests the temporary-password screens against PasswordGenerator, computing the expected password
 * and period from the clock around each action. The clock's second can change between the test's
 * reading and the screen's, so each check accepts the value for either of two seconds.
 * TempLockActivity turns a seed of at least six characters into a password, clears and locks the
 * seed field, and shows the password's period. TempLockDetailActivity shows the password for its
 * pwd extra, counts down, and is expected to close once the period ends.
 */
package com.elvelix.lock.kks.ui.function.lock.temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.bean.LockInfo;
import com.elvelix.lock.kks.util.PasswordGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TempLockActivityTest {

    @Test
    public void aSeedGivesTheWindowsPasswordItsPeriodAndCopiesIt() {
        TempLockActivity screen = Robolectric.buildActivity(TempLockActivity.class).setup().get();
        EditText seed = screen.findViewById(R.id.et_password);
        seed.setText("246810");

        // Seconds are read on both sides of the click, so the screen's own reading lies between
        // them and one of the two expected values must match.
        long before = System.currentTimeMillis() / 1000;
        screen.findViewById(R.id.btn_get_pwd).performClick();
        long after = System.currentTimeMillis() / 1000;
        ShadowLooper.idleMainLooper();

        // The seed is cleared and locked, and the password's period is shown.
        assertEquals("", seed.getText().toString());
        assertFalse(seed.isEnabled());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_container).getVisibility());
        String interval = ((TextView) screen.findViewById(R.id.tv_time_interval)).getText().toString();
        assertTrue(interval, interval.equals("密码可用时段：" + PasswordGenerator.getValidPeriod(before))
                || interval.equals("密码可用时段：" + PasswordGenerator.getValidPeriod(after)));

        screen.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied password must equal what generate returns for the seed with length 8 at
        // either bounding second.
        assertTrue(copied, copied.equals(PasswordGenerator.generate("246810", before, 8))
                || copied.equals(PasswordGenerator.generate("246810", after, 8)));
    }

    @Test
    public void aSeedShorterThanSixIsRefused() {
        TempLockActivity screen = Robolectric.buildActivity(TempLockActivity.class).setup().get();
        EditText seed = screen.findViewById(R.id.et_password);
        seed.setText("12345");
        // Five characters, one short of six, leave the button disabled; the test still clicks it
        // and expects the hint toast with the result panel kept hidden.
        assertFalse(screen.findViewById(R.id.btn_get_pwd).isEnabled());

        screen.findViewById(R.id.btn_get_pwd).performClick();
        assertEquals(screen.getString(R.string.activity_temp_lock_pass_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_container).getVisibility());
    }

    /** The other version: the password comes from the "pwd" extra, and the screen closes when its period ends. */
    @Test
    public void theDetailVersionShowsThePasswordOfItsExtraUntilThePeriodEnds() {
        LockInfo lockInfo = new LockInfo();
        lockInfo.setDeviceName("前门");
        Intent intent = new Intent().putExtra("LockInfo", lockInfo).putExtra("pwd", "246810");
        // Read before the screen starts, so the screen's second is now or now + 1, which is what
        // the password check below allows.
        long now = System.currentTimeMillis() / 1000;
        // Animations off: Robolectric would run the ring's, and the clock, to its end at once.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ClassParameter.from(float.class, 0f));
        TempLockDetailActivity screen = Robolectric.buildActivity(TempLockDetailActivity.class, intent).setup().get();
        assertEquals("前门", ((TextView) screen.findViewById(R.id.tv_device_name)).getText().toString());
        String shown = ((TextView) screen.findViewById(R.id.tv_temp_pwd)).getText().toString();
        // The shown text is the fixed prefix followed by the password, so cutting off the prefix's
        // length leaves the password.
        String password = shown.substring("临时密码：".length());
        assertTrue(shown, password.equals(PasswordGenerator.generate("246810", now, 8))
                || password.equals(PasswordGenerator.generate("246810", now + 1, 8)));

        // After two seconds the countdown text ends in seconds, and the screen is still open.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(((TextView) screen.findViewById(R.id.tv_temp_time)).getText().toString().endsWith("秒"));
        assertFalse(screen.isFinishing());
        // Advancing a further getValidSeconds(now) seconds takes the looper clock past that span
        // from the start time, and the screen is expected to have finished by then.
        ShadowLooper.idleMainLooper(PasswordGenerator.getValidSeconds(now), TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
    }
}
