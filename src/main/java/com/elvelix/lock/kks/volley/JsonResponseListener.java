package com.elvelix.lock.kks.volley;

import android.app.Dialog;
import android.content.Context;

import com.android.volley.Response;
import com.common.log.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes a parsed JSON response to the caller's ResultCallback according to the request type,
 * after first dismissing the dialog. An external-request response is passed through whole.
 * Otherwise the text is mapped to ResponseResult, and a code of "0" counts as success, while any
 * other code goes to onFailure with the server's code and message. On success, json type passes
 * the full text, recode passes only the code, and any other type also passes the count. A
 * JSONException raised in the try block is sent to onError.
 */
public class JsonResponseListener implements Response.Listener<JSONObject> {
    // 请求结果相关字段
    protected static final String varKey = "var";
    private static final String tagName = "CalListenerJson";
    private static final String codeKey = "code";
    private static final String msgKey = "msg";
    private String requestType;
    private Context context;
    /**
     * Result callback
     */
    private BaseRequest.ResultCallback callback;
    private Dialog dialog;
    private JSONObject json;

    public JsonResponseListener() {
    }

    public JsonResponseListener(Dialog dialog, String requestType, BaseRequest.ResultCallback callback) {
        this.requestType = requestType;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (dialog != null) {
            dialog.dismiss();
        }
        try {
            if (requestType.equals(BaseRequest.EXTERNAL_REQUEST)) {
                callback.onSuccess("", "", response.toString());
            } else {
                ResponseResult result = JsonUtils.fromJson(response
                        .toString(), ResponseResult.class);

                // 请求成功
                if (result.getCode().equals(String.valueOf(0))) {
                    if (requestType.equals(BaseRequest.JSON_TYPE)) {
                        callback
                                .onSuccess(result.getCode(), "", response.toString());
                    } else if (requestType.equals(BaseRequest.RECODE_TYPE)) {
                        callback.onSuccess(result.getCode(), "", "");
                    } else {
                        callback.onSuccess(result.getCode(), result.getCount(), response
                                .toString());
                    }
                } else {
                    callback.onFailure(result.getCode(), result.getMsg());
                }

            }
        } catch (JSONException e) {
            callback.onError(e);
            e.printStackTrace();
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
