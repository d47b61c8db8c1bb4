/*
 * Builds SplashActivity, advances the looper two seconds and reads the intent it started, with the
 * login state or a pending password change arranged in DeviceStore beforehand. The logged-in case
 * then builds MainActivity from that intent and checks its three tabs, switching between
 * fragments, and how long its push-message receiver lives. ApiServerRule is applied to every test,
 * and the logged-in case arranges no login of its own.
 */
package com.elvelix.lock.kks.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;

import com.common.log.DeviceStore;
import com.elvelix.lock.kks.ApiServerRule;
import com.elvelix.lock.kks.LockApplication;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ui.fragment.HomeFragment;
import com.elvelix.lock.kks.ui.fragment.MeFragment;
import com.elvelix.lock.kks.ui.function.login.SwitchLoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The start: the splash runs to its end and opens the screen that the login state calls for. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();
    /**
     * This is the same store the application reads, so values written here reach the splash.
     */
    private final DeviceStore store = DeviceStore.getInstance();

    private Intent splashOpens() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // If the splash waited longer than two seconds, no start would be recorded, and callers
        // calling getComponent would throw.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void loggedOutItOpensTheLoginChoice() {
        // Without this, the splash takes the logged-in path, as it does in the next test.
        LockApplication.getInstance().clearLoginState();
        assertEquals(SwitchLoginActivity.class.getName(), splashOpens().getComponent().getClassName());
    }

    @Test
    public void loggedInItOpensTheTabsAndATapSwitchesTheFragment() {
        Intent next = splashOpens();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        // Lets transactions posted during setup finish before the fragment manager is queried.
        ShadowLooper.idleMainLooper();
        Menu tabs = ((BottomNavigationView) main.findViewById(R.id.bnv)).getMenu();
        assertEquals(3, tabs.size());
        assertEquals("首页", tabs.getItem(0).getTitle().toString());
        assertEquals("添加", tabs.getItem(1).getTitle().toString());
        assertEquals("我的", tabs.getItem(2).getTitle().toString());
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.mainview);
        assertTrue(home instanceof HomeFragment);
        assertTrue(home.isVisible());

        // id3 is the third tab, 我的.
        main.findViewById(R.id.id3).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(home.isVisible());
        Fragment me = null;
        // The fragment is looked up by type among all fragments, not by container id. Home is
        // still held and is now checked as not visible.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                me = f;
            }
        }
        assertTrue(me.isVisible());

        // 推送来的消息在页面开着时显示，页面关了就不再收
        Intent push = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION).putExtra(MainActivity.MESSAGE_KEY, "门已打开");
        LocalBroadcastManager.getInstance(main).sendBroadcastSync(push);
        // The toast is the extra's value with a "message : " prefix and a trailing newline.
        assertEquals("message : 门已打开\n", ShadowToast.getTextOfLatestToast());
        // Once the activity is destroyed, the same broadcast must show no toast, which the next
        // three lines check.
        controller.destroy();
        // The reset keeps the earlier toast from counting toward the check below.
        ShadowToast.reset();
        LocalBroadcastManager.getInstance(main).sendBroadcastSync(push);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void aPendingPasswordChangeIsMovedAndTheLoginChoiceOpens() {
        // The pending value moves from changePassword to password, changePassword becomes an empty
        // string, and the login choice still opens.
        store.putString("changePassword", "newpass88");
        assertEquals(SwitchLoginActivity.class.getName(), splashOpens().getComponent().getClassName());
        assertEquals("newpass88", store.getString("password"));
        assertEquals("", store.getString("changePassword"));
    }
}
