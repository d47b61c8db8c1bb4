// Stand-in for the MXCHIP FogCloud EasyLink SDK (not served by any registry): the set-up's result listener.
package io.fogcloud.sdk.easylink.helper;

public interface EasyLinkCallBack {
    void onSuccess(int code, String message);

    void onFailure(int code, String message);
}
