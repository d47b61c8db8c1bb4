// Stand-in for the MXCHIP FogCloud EasyLink SDK (not served by any registry): the Wi-Fi set-up's parameters.
package io.fogcloud.sdk.easylink.helper;

public class EasyLinkParams {
    public String ssid;
    public String password;
    /** 广播持续的毫秒数 */
    public int runSecond;
    /** 两包之间的毫秒数 */
    public int sleeptime;
}
