package com.elvelix.lock.kks.ui.function.lock.temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.util.PasswordGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TempLockActivityTest {

    @Test
    public void aSeedGivesTheWindowsPasswordItsPeriodAndCopiesIt() {
        TempLockActivity screen = Robolectric.buildActivity(TempLockActivity.class).setup().get();
        EditText seed = screen.findViewById(R.id.et_password);
        seed.setText("246810");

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
        assertTrue(copied, copied.equals(PasswordGenerator.generate("246810", before, 8))
                || copied.equals(PasswordGenerator.generate("246810", after, 8)));
    }
}
