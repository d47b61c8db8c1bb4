/*
 * Uses UserAgreementActivity as a concrete screen to check what its base class sets up: the
 * toolbar title and content text, a toolbar navigation button that finishes the screen, and a
 * content observer on navigationbar_is_min. That observer exists only under the faked HUAWEI and
 * EMUI 3.1 build and goes away when the screen is destroyed.
 */
package com.elvelix.lock.kks.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ui.function.me.UserAgreementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void aScreenIsBuiltByItsHooksAndItsToolbarClosesIt() {
        UserAgreementActivity screen = Robolectric.buildActivity(UserAgreementActivity.class).setup().get();
        // The layout, the injected views and the screen's own text come from its hooks.
        assertEquals("用户协议", screen.getSupportActionBar().getTitle().toString());
        assertTrue(((TextView) screen.findViewById(R.id.tv_content)).getText().length() > 0);

        Toolbar toolbar = screen.findViewById(R.id.common_toolbar);
        // The navigation button has no id, so every ImageButton child of the toolbar is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theNavigationBarObserverGoesWithTheScreen() {
        // 可隐藏导航栏的 EMUI 3.1 上才注册
        ShadowBuild.setManufacturer("HUAWEI");
        // Both the manufacturer and the property are set before the activity is built, because the
        // observer count is checked right after setup.
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_3.1");
        ActivityController<UserAgreementActivity> controller = Robolectric.buildActivity(UserAgreementActivity.class).setup();
        ShadowContentResolver resolver = shadowOf(controller.get().getContentResolver());
        Uri setting = Settings.System.getUriFor("navigationbar_is_min");
        assertEquals(1, resolver.getContentObservers(setting).size());
        // After destroy the count must drop to zero, so the screen must remove the observer it
        // registered.
        controller.destroy();
        assertEquals(0, resolver.getContentObservers(setting).size());
    }
}
