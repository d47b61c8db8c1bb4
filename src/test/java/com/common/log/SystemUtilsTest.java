/*
 * Robolectric test for SystemUtils' network checks, with the connectivity service's shadow set up
 * so only a mobile connection exists.
 */
package com.common.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilsTest {

    /** Mobile data with no extra info, on a device without Wi-Fi. */
    @Test
    public void mobileDataWithoutWifiHardware() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected mobile network with subtype 0 and availability true, as the active network.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Removes Wi-Fi info entirely, so isWifiConnected must cope with a null NetworkInfo and
        // answer false.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);

        assertEquals(SystemUtils.NETWORK_MOBILE, SystemUtils.getNetworkType(context));
        assertFalse(SystemUtils.isWifiConnected(context));
    }
}
