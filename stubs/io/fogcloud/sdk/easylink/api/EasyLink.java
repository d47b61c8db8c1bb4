// Stand-in for the MXCHIP FogCloud EasyLink SDK (not served by any registry), which broadcasts a Wi-Fi
// network's SSID and password for a lock to join. Here nothing is sent: it reads the phone's current SSID,
// records the set-up and reports it started; the mDNS stand-in then finds the lock that joined.
package io.fogcloud.sdk.easylink.api;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import io.fogcloud.sdk.easylink.helper.EasyLinkCallBack;
import io.fogcloud.sdk.easylink.helper.EasyLinkParams;

public class EasyLink {

    private static final String TAG = "EasyLink";

    /** 正在进行的配网（没有时为 null） */
    private static EasyLinkParams configuring;

    private final Context context;

    public EasyLink(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 手机当前连接的 Wi-Fi 名称（去掉引号），没有连接时为 ""。
     */
    public String getSSID() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String ssid = wifiManager.getConnectionInfo().getSSID();
        if (ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID)) {
            return "";
        }
        return ssid.replaceAll("^\"|\"$", "");
    }

    public void startEasyLink(EasyLinkParams params, EasyLinkCallBack callBack) {
        // Only records the params and reports success at once; the password, runSecond and
        // sleeptime go unused here, while the real SDK broadcasts them.
        configuring = params;
        Log.i(TAG, "startEasyLink ssid=" + params.ssid + " (nothing is sent)");
        callBack.onSuccess(0, "EasyLink started");
    }

    public void stopEasyLink(EasyLinkCallBack callBack) {
        configuring = null;
        callBack.onSuccess(0, "EasyLink stopped");
    }

    /**
     * 正在进行的配网，供 mDNS 搜索报告加入该网络的设备。
     */
    public static EasyLinkParams configuring() {
        return configuring;
    }
}
