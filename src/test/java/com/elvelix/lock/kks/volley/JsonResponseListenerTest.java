/*
 * Feeds hand-written replies straight into JsonResponseListener.onResponse and records which
 * ResultCallback method it calls and with what arguments. Code 0 should reach onSuccess with
 * arguments shaped by the request type, and a non-zero code should reach onFailure. A
 * JSONException thrown from onSuccess should reach onError.
 */
package com.elvelix.lock.kks.volley;

import static org.junit.Assert.assertEquals;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonResponseListenerTest {

    /** Records each callback as one line. */
    private static class Recorder implements BaseRequest.ResultCallback {
        final List<String> calls = new ArrayList<>();
        /**
         * When set, onSuccess reads a data array that the replies lack, so it throws JSONException
         * before recording anything.
         */
        boolean throwOnSuccess;

        @Override
        public void onError(Exception e) {
            calls.add("error " + e.getClass().getSimpleName());
        }

        @Override
        public void onFailure(String errCode, String errMsg) {
            calls.add("failure " + errCode + " " + errMsg);
        }

        @Override
        public void onSuccess(String code, String count, String response) throws JSONException {
            if (throwOnSuccess) {
                new JSONObject(response).getJSONArray("data");
            }
            calls.add("success " + code + "|" + count + "|" + response);
        }
    }

    private List<String> route(String requestType, String reply, boolean throwOnSuccess) throws JSONException {
        Recorder recorder = new Recorder();
        recorder.throwOnSuccess = throwOnSuccess;
        new JsonResponseListener(null, requestType, recorder).onResponse(new JSONObject(reply));
        return recorder.calls;
    }

    @Test
    public void successIsRoutedByRequestType() throws JSONException {
        String reply = new JSONObject("{\"code\":0,\"msg\":\"ok\",\"count\":\"7\"}").toString();
        // JSON_TYPE gets the whole reply and an empty count, and RECODE_TYPE gets neither. Any
        // other type, here a screen name, also gets the count field, 7.
        assertEquals("[success 0||" + reply + "]", route(BaseRequest.JSON_TYPE, reply, false).toString());
        assertEquals("[success 0||]", route(BaseRequest.RECODE_TYPE, reply, false).toString());
        assertEquals("[success 0|7|" + reply + "]", route("MeFragment", reply, false).toString());
    }

    @Test
    public void nonZeroCodeGoesToFailureWithServerMessage() throws JSONException {
        // The string code "1" arrives as errCode and msg arrives unchanged as errMsg.
        assertEquals("[failure 1 密码错误]",
                route(BaseRequest.JSON_TYPE, "{\"code\":\"1\",\"msg\":\"密码错误\"}", false).toString());
    }

    @Test
    public void jsonExceptionInSuccessGoesToError() throws JSONException {
        assertEquals("[error JSONException]",
                route(BaseRequest.JSON_TYPE, "{\"code\":\"0\",\"msg\":\"ok\"}", true).toString());
    }
}
