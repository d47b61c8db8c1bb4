/*
 * Drives WifiSettingActivity in Robolectric through its Wi-Fi set-up flow. A network-state
 * broadcast with a connected Wi-Fi NetworkInfo makes the screen fill in the SSID. The submit
 * button demands a password before it runs the set-up. Tearing the activity down in the middle of
 * a run is expected to stop EasyLink and leave no late toast.
 */
package com.elvelix.lock.kks.ui.function.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.elvelix.lock.kks.R;

import io.fogcloud.sdk.easylink.api.EasyLink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class WifiSettingActivityTest {

    @Test
    public void theJoinedNetworkFillsTheSsidAndASubmitWithAPasswordFinishesTheSetUp() {
        WifiSettingActivity screen = Robolectric.buildActivity(WifiSettingActivity.class).setup().get();
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("HomeNet");
        // The SSID goes on the shadow WifiManager's connection info, not in the broadcast, and it
        // is set before the broadcast so it is in place when the screen reacts.
        shadowOf((WifiManager) screen.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(wifiInfo);

        Intent joined = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        joined.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        screen.sendBroadcast(joined);
        // The broadcast is delivered through the main looper, so the looper must be idled before
        // the SSID field is read.
        ShadowLooper.idleMainLooper();
        assertEquals("HomeNet", ((EditText) screen.findViewById(R.id.ed_wifi_ssid)).getText().toString());

        screen.findViewById(R.id.btn_submit).performClick();
        // The password field is still empty here, so the first submit stops at the password toast
        // and does not start the set-up.
        assertEquals("请正确输入wifi密码！", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_password)).setText("wifi-pass");
        screen.findViewById(R.id.btn_submit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("配网成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingDuringTheSetUpStopsTheBroadcastAndTheSearch() {
        ActivityController<WifiSettingActivity> controller = Robolectric.buildActivity(WifiSettingActivity.class).setup();
        WifiSettingActivity screen = controller.get();
        ((EditText) screen.findViewById(R.id.et_password)).setText("wifi-pass");
        screen.findViewById(R.id.btn_submit).performClick();
        // Toasts from the submit are cleared so that any toast seen after destroy can only come
        // from work still running.
        ShadowToast.reset();
        controller.pause().stop().destroy();
        // After pause, stop and destroy, EasyLink reports no configuring run.
        assertNull(EasyLink.configuring());
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
