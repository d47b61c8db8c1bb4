/*
 * Drives MainActivity's Me tab under Robolectric against the ApiServerRule server. The first test
 * seeds a name and four locks through api.call, opens the tab, and checks the shown name and lock
 * counts along with the UserInfo the application keeps. The second test swaps MeFragment's static
 * shareListener for one that records each platform picked from the share board, then restores it.
 * openMe builds a fresh MainActivity for each test and returns the MeFragment's view.
 */
package com.elvelix.lock.kks.ui.fragment;

import static com.elvelix.lock.kks.ScreenHelpers.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;

import com.common.log.DeviceStore;
import com.elvelix.lock.kks.ApiServerRule;
import com.elvelix.lock.kks.LockApplication;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.bean.UserInfo;
import com.elvelix.lock.kks.ui.activity.MainActivity;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** MainActivity's Me tab ("我的") for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void theNameAndLockCountsComeFromQueryPersonalInfoAndAreKept() throws Exception {
        // The server calls run before the activity is built, so the Me tab's first query already
        // sees the edited name and all four locks.
        api.call("personalInfoEditor", Map.of("name", "李四"));
        // Four locks in all, one added by Bluetooth. The test expects the server to report them as
        // one online, one offline and two without network.
        api.call("addBluetoothDevice", Map.of("deviceSn", "201907011001", "deviceName", "前门", "mac", "C8:FD:19:4A:10:01"));
        api.call("addDevice", Map.of("deviceSn", "SN2", "deviceName", "后门"));
        api.call("addDevice", Map.of("deviceSn", "WF20191201", "deviceName", "客厅"));
        api.call("addDevice", Map.of("deviceSn", "NB20191202", "deviceName", "车库"));
        View me = openMe();
        // Waits for the query's reply, using the no-network count reaching 2 as the sign it has
        // been applied. The other fields are checked only after that.
        ApiServerRule.idleUntil(() -> text(me, R.id.tv_no_net_lock).equals("2"));
        assertEquals("李四", text(me, R.id.tv_user_name));
        assertEquals("1", text(me, R.id.tv_online_lock));
        assertEquals("1", text(me, R.id.tv_unline_lock));

        // The same reply must also be stored on the application's UserInfo, with the token
        // matching the one held in DeviceStore.
        UserInfo kept = LockApplication.getInstance().getUserInfo();
        assertEquals("ID:" + kept.getUserId(), text(me, R.id.tv_phone));
        assertEquals("李四", kept.getName());
        assertEquals(2, kept.getNoNetworkDev());
        assertEquals(DeviceStore.getInstance().getString("token"), kept.getToken());
    }

    @Test
    public void shareTheAppOnEachPlatformOfTheBoard() {
        List<SHARE_MEDIA> done = new ArrayList<>();
        // The listener is a static field, so it is saved here and restored in finally. Otherwise
        // the recording listener would stay in place for later tests in the same run.
        UMShareListener appListener = ReflectionHelpers.getStaticField(MeFragment.class, "shareListener");
        // Only onResult records, so done lists, in order, the platforms whose share completed.
        ReflectionHelpers.setStaticField(MeFragment.class, "shareListener", new UMShareListener() {
            public void onStart(SHARE_MEDIA platform) {}
            public void onResult(SHARE_MEDIA platform) { done.add(platform); }
            public void onError(SHARE_MEDIA platform, Throwable throwable) {}
            public void onCancel(SHARE_MEDIA platform) {}
        });
        try {
            View me = openMe();
            // Each round reopens the board, which must list exactly three entries, and picks entry
            // i. The three rounds therefore cover every entry once.
            for (int i = 0; i < 3; i++) {
                me.findViewById(R.id.me_share).performClick();
                AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals(3, board.getListView().getCount());
                shadowOf(board).clickOnItem(i);
            }
            // The board's entries in order are WEIXIN, QQ and SMS.
            assertEquals(Arrays.asList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SMS), done);
        } finally {
            ReflectionHelpers.setStaticField(MeFragment.class, "shareListener", appListener);
        }
    }

    /**
     * Builds and starts MainActivity and taps the id3 tab. It idles the main looper so the
     * fragment transaction commits before the search, and throws if no MeFragment is attached.
     */
    private static View openMe() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id3).performClick();
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no Me tab");
    }
}
