package com.elvelix.lock.kks.volley;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.common.log.DeviceStore;
import com.elvelix.lock.kks.LockApplication;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ui.function.me.AllKeyActivity;
import com.elvelix.lock.server.LockApiServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * BaseRequest and FileUploadRequest against the API server stand-in, reached through the
 * lock.api.url setting: the URLs name a host that does not exist, as the screens' URLs do.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseRequestServerTest {

    private static final String API = "https://lock-api.example/lock-service/api/toBApplet/";
    private static final String MOBILE = "13800138000";

    private LockApiServer server;
    private Context context;

    @Before
    public void startServer() throws Exception {
        server = new LockApiServer(0).start();
        server.addUser(MOBILE, "abc12345");
        System.setProperty("lock.api.url", server.getUrl());
        context = RuntimeEnvironment.getApplication();
        RequestManager.init(context);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("lock.api.url");
    }

    @Test
    public void loginStoresTheTokenThatLaterRequestsSend() throws Exception {
        Map<String, Object> query = new HashMap<>();
        query.put("userId", 10001);
        String[] refused = call("queryPersonalInfo", query);
        assertEquals("onFailure", refused[0]);
        assertEquals("登录已失效，请重新登录", refused[2]);

        String[] loggedIn = call("login", login("abc12345"));
        assertEquals("onSuccess", loggedIn[0]);
        // As LoginActivity keeps it: the whole reply as "user", then its token as "token".
        DeviceStore.getInstance().putString("user", loggedIn[2]);
        DeviceStore.getInstance().putString("token", LockApplication.getInstance().getUserInfo().getToken());

        String[] info = call("queryPersonalInfo", query);
        assertEquals("onSuccess", info[0]);
        assertEquals(MOBILE, new JSONObject(info[2]).getString("mobile"));
    }

    @Test
    public void wrongPasswordReachesOnFailureWithTheServersMessage() throws Exception {
        assertArrayEquals(new String[]{"onFailure", "1", "密码错误"}, call("login", login("wrong999")));
    }

    @Test
    public void serverNotRunningReachesOnError() throws Exception {
        server.stop();
        assertEquals("onError", call("login", login("abc12345"))[0]);
    }

    @Test
    public void fileUploadSendsTheTokenAndTheServerServesTheFile() throws Exception {
        String[] loggedIn = call("login", login("abc12345"));
        DeviceStore.getInstance().putString("token", new JSONObject(loggedIn[2]).getString("token"));
        File photo = File.createTempFile("avatar", ".png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});

        final String[] reply = new String[1];
        RequestManager.getRequestQueue().add(new FileUploadRequest(API + "personalPhotoUpload", "file", photo, null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        reply[0] = "error " + error;
                    }
                }, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        reply[0] = response;
                    }
                }));
        await(reply);
        JSONObject json = new JSONObject(reply[0]);
        assertEquals(0, json.get("code"));
        try (InputStream in = new URL(json.getString("url")).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void claimedKeysShowInMyKeysWithTheirCountsAndTheClaimerAmongTheLocksSharees() throws Exception {
        server.addUser("13900139000", "abc12345");
        logIn(MOBILE);
        Map<String, Object> lock = new HashMap<>();
        lock.put("deviceSn", "SN1001");
        lock.put("deviceName", "大门");
        call("addDevice", lock);
        String first = new JSONObject(call("saveShareKey", lock)[2]).getString("qrCodeSn");
        String second = new JSONObject(call("saveShareKey", lock)[2]).getString("qrCodeSn");
        logIn("13900139000");
        call("receiveKey", Map.of("qrCodeSn", first));
        call("receiveKey", Map.of("qrCodeSn", second));
        call("updateKeyStatus", Map.of("qrCodeSn", first, "validStatus", 1));

        TextView count = Robolectric.setupActivity(AllKeyActivity.class).findViewById(R.id.tv_key_count);
        long end = System.currentTimeMillis() + 10000;
        while (count.length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("共 2 把钥匙，有效 1 把，已失效 1 把", count.getText().toString());

        logIn(MOBILE);
        JSONObject sharee = new JSONObject(call("getShareUserList", lock)[2]).getJSONArray("data").getJSONObject(0);
        assertEquals("13900139000", sharee.getString("mobile"));
    }

    /** Logs in as LoginActivity does: the whole reply as "user", its token as "token". */
    private void logIn(String mobile) throws Exception {
        Map<String, Object> params = login("abc12345");
        params.put("mobile", mobile);
        String reply = call("login", params)[2];
        DeviceStore.getInstance().putString("user", reply);
        DeviceStore.getInstance().putString("token", new JSONObject(reply).getString("token"));
    }

    private static Map<String, Object> login(String pwd) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", MOBILE);
        params.put("loginType", 1);
        params.put("pwd", pwd);
        params.put("verifyCode", "");
        return params;
    }

    /** Runs one request as the screens do and returns the callback reached with its arguments. */
    private String[] call(String name, Map<String, Object> params) throws InterruptedException {
        final String[][] result = new String[1][];
        new BaseRequest(context, 1, API + name, params, "json", null, new BaseRequest.ResultCallback() {
            @Override
            public void onError(Exception e) {
                result[0] = new String[]{"onError", String.valueOf(e)};
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                result[0] = new String[]{"onFailure", errCode, errMsg};
            }

            @Override
            public void onSuccess(String code, String count, String response) {
                result[0] = new String[]{"onSuccess", code, response};
            }
        }).execute();
        await(result);
        return result[0];
    }

    /** Volley delivers on the main looper: idle it until the reply arrives, at most 10 s. */
    private static void await(Object[] slot) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (slot[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no reply within 10 s", slot[0]);
    }
}
