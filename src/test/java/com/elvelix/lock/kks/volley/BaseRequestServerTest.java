/*
 * Runs requests through ApiServerRule and its LockApiServer. It checks that a request carrying the
 * stored token succeeds and one made after clearLoginState ends in onFailure with the server's 401
 * message. A stopped server ends in onError, and claimed share keys show up in AllKeyActivity's
 * count and in the owner's sharee list.
 */
package com.elvelix.lock.kks.volley;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.elvelix.lock.kks.ApiServerRule;
import com.elvelix.lock.kks.LockApplication;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ui.function.me.AllKeyActivity;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * BaseRequest against the API server stand-in, reached through the lock.api.url setting: the URLs
 * name a host that does not exist, as the screens' URLs do.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseRequestServerTest {

    /**
     * The tests expect the rule's signed-in account to have this mobile and user id 10001.
     */
    private static final String MOBILE = "13800138000";

    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void requestsSendTheStoredTokenAndWithoutItAreRefused() throws Exception {
        Map<String, Object> query = Map.of("userId", 10001);
        assertEquals(MOBILE, api.call("queryPersonalInfo", query).getString("mobile"));

        LockApplication.getInstance().clearLoginState();
        // Index 0 names the callback reached and index 2 its message.
        String[] refused = ApiServerRule.request("queryPersonalInfo", query);
        assertEquals("onFailure", refused[0]);
        assertEquals("登录已失效，请重新登录", refused[2]);
    }

    @Test
    public void serverNotRunningReachesOnError() {
        api.server.stop();
        assertEquals("onError", ApiServerRule.request("login", Map.of("mobile", MOBILE, "loginType", 1, "pwd", "abc12345"))[0]);
    }

    @Test
    public void claimedKeysShowInMyKeysWithTheirCountsAndTheClaimerAmongTheLocksSharees() throws Exception {
        api.server.addUser("13900139000", "abc12345");
        Map<String, Object> lock = Map.of("deviceSn", "SN1001", "deviceName", "大门");
        api.call("addDevice", lock);
        String first = api.call("saveShareKey", lock).getString("qrCodeSn");
        String second = api.call("saveShareKey", lock).getString("qrCodeSn");
        api.logIn("13900139000");
        api.call("receiveKey", Map.of("qrCodeSn", first));
        api.call("receiveKey", Map.of("qrCodeSn", second));
        // Only the first key becomes validStatus 1; the second stays 0 with no end date.
        // getKeyList therefore counts 2 keys, 1 effective and 1 lost.
        api.call("updateKeyStatus", Map.of("qrCodeSn", first, "validStatus", 1));

        TextView count = Robolectric.setupActivity(AllKeyActivity.class).findViewById(R.id.tv_key_count);
        // Waits until the count view holds text before reading it.
        ApiServerRule.idleUntil(() -> count.length() > 0);
        assertEquals("共 2 把钥匙，有效 1 把，已失效 1 把", count.getText().toString());

        api.logIn(MOBILE);
        // Both keys were claimed by one user, and getShareUserList keeps one row per claimer, so
        // row 0 is that user.
        JSONObject sharee = api.call("getShareUserList", lock).getJSONArray("data").getJSONObject(0);
        assertEquals("13900139000", sharee.getString("mobile"));
    }
}
