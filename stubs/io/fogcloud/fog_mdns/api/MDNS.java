// Stand-in for the MXCHIP FogCloud mDNS SDK (not served by any registry), which finds devices announcing a
// service on the local network. Here nothing is sent: while an EasyLink set-up (the EasyLink stand-in) is
// running, the search reports the device that joined that network, on the main thread.
package io.fogcloud.fog_mdns.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.fogcloud.fog_mdns.helper.SearchDeviceCallBack;
import io.fogcloud.sdk.easylink.api.EasyLink;
import io.fogcloud.sdk.easylink.helper.EasyLinkParams;

public class MDNS {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public MDNS(Context context) {
    }

    /**
     * 新的搜索取代还没报告的上一次搜索。
     */
    public void startSearchDevices(final String serviceName, final SearchDeviceCallBack callBack) {
        handler.removeCallbacksAndMessages(null);
        callBack.onSuccess(0, "search started: " + serviceName);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checks once, when the posted task runs: if no set-up is recorded then, this
                // search never reports a device, whereas the real SDK keeps listening until
                // stopped.
                EasyLinkParams configured = EasyLink.configuring();
                if (configured == null) {
                    return;
                }
                try {
                    JSONArray devices = new JSONArray();
                    devices.put(new JSONObject().put("Service", serviceName).put("SSID", configured.ssid));
                    callBack.onDevicesFind(0, devices);
                } catch (JSONException e) {
                    callBack.onFailure(-1, e.getMessage());
                }
            }
        });
    }

    public void stopSearchDevices(SearchDeviceCallBack callBack) {
        handler.removeCallbacksAndMessages(null);
        callBack.onSuccess(0, "search stopped");
    }
}
