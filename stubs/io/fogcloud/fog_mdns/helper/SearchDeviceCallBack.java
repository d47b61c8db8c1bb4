// Stand-in for the MXCHIP FogCloud mDNS SDK (not served by any registry): the device search's listener.
package io.fogcloud.fog_mdns.helper;

import org.json.JSONArray;

public class SearchDeviceCallBack {
    public void onSuccess(int code, String message) {
    }

    public void onFailure(int code, String message) {
    }

    public void onDevicesFind(int code, JSONArray devices) {
    }
}
