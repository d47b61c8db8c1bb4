/*
 * A JUnit rule around each test: before starts a local API server on a free port, adds one
 * account, points the app at it through a system property, initialises Volley's queue and logs in.
 * after cancels all requests, stops the queue and the server and clears the property. request
 * posts through BaseRequest and idles the main looper until one of its callbacks fires; call also
 * requires the success callback and parses the reply as JSON.
 */
package com.elvelix.lock.kks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.log.DeviceStore;
import com.elvelix.lock.kks.volley.BaseRequest;
import com.elvelix.lock.kks.volley.RequestManager;
import com.elvelix.lock.server.LockApiServer;

import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/** The API stand-in on a free port, the app pointed at it, and an account logged in as LoginActivity keeps it. */
public class ApiServerRule extends ExternalResource {
    public LockApiServer server;

    @Override
    protected void before() throws Exception {
        // Port 0 lets the system choose a free port, read back through getUrl.
        server = new LockApiServer(0).start();
        server.addUser("13800138000", "abc12345");
        // Set before the first request and cleared in after so it does not reach later tests.
        System.setProperty("lock.api.url", server.getUrl());
        RequestManager.init(RuntimeEnvironment.getApplication());
        logIn("13800138000");
    }

    /** Logs in with the password abc12345 and keeps the reply as LoginActivity does. */
    public void logIn(String mobile) throws Exception {
        // Map.of gives an immutable map that cannot hold null values.
        JSONObject user = call("login", Map.of("mobile", mobile, "loginType", 1, "pwd", "abc12345"));
        DeviceStore.getInstance().putString("user", user.toString());
        // The token stored here is what request headers read, for example FileUploadRequest's
        // token header.
        DeviceStore.getInstance().putString("token", user.getString("token"));
    }

    @Override
    protected void after() {
        // A reply still on its way would otherwise be delivered into the next test.
        RequestManager.getRequestQueue().cancelAll(request -> true);
        RequestManager.getRequestQueue().stop();
        server.stop();
        System.clearProperty("lock.api.url");
    }

    /** Posts as the screens do and returns the reply, which must be a success. */
    public JSONObject call(String name, Map<String, Object> params) throws Exception {
        String[] reply = request(name, params);
        // The message is the whole reply array, so a failure shows which callback fired and its
        // arguments.
        assertEquals(Arrays.toString(reply), "onSuccess", reply[0]);
        return new JSONObject(reply[2]);
    }

    /** Posts as the screens do; @return the callback reached with its arguments */
    public static String[] request(String name, Map<String, Object> params) {
        // A one-element holder, because the anonymous callback cannot assign a local variable.
        final String[][] reply = new String[1][];
        // Method 1 is Volley's POST.
        new BaseRequest(RuntimeEnvironment.getApplication(), 1, "https://lock-api.example/api/toBApplet/" + name, params,
                "json", null, new BaseRequest.ResultCallback() {
            @Override
            public void onSuccess(String code, String count, String response) {
                reply[0] = new String[]{"onSuccess", code, response};
            }

            @Override
            public void onFailure(String code, String msg) {
                reply[0] = new String[]{"onFailure", code, msg};
            }

            @Override
            public void onError(Exception e) {
                // onError gives only two entries, so reply[2] exists only for onSuccess and
                // onFailure.
                reply[0] = new String[]{"onError", String.valueOf(e)};
            }
        }).execute();
        idleUntil(() -> reply[0] != null);
        return reply[0];
    }

    /** Idles the main looper, where Volley delivers, until done holds; at most 10 s. */
    public static void idleUntil(BooleanSupplier done) {
        // The deadline is 10 s of wall time from this call.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Sleeps between idles so Volley's network thread can finish and post its delivery
                // to the main looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked, since BooleanSupplier-based waiting declares
                // no checked exceptions.
                throw new IllegalStateException(e);
            }
        }
        // Checked once more after the loop, so a reply that arrived on the last pass still counts.
        assertTrue("not within 10 s", done.getAsBoolean());
    }
}
