/*
 * Fetches one page of the signed-in user's locks and passes the parsed list to the view.
 * loadDevices posts mobile, page and a fixed limit through BaseRequest. The callback turns data
 * into LockInfo objects and uses type to choose showDevices or showMoreDevices; failures and
 * exceptions go to showError.
 */
package com.elvelix.lock.kks.presenter;

import android.content.Context;

import com.common.log.JsonUtils;
import com.elvelix.lock.kks.LockApplication;
import com.elvelix.lock.kks.bean.LockInfo;
import com.elvelix.lock.kks.mvp.BasePresenter;
import com.elvelix.lock.kks.presenter.contract.HomeContract;
import com.elvelix.lock.kks.volley.BaseRequest;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页门锁列表，每页 10 把（getDeviceList）。type 1 为第一页（showDevices），2 为后面的页（showMoreDevices）。
 */
public class HomePresenter extends BasePresenter<HomeContract.View> {

    /**
     * Only forwards to loadDevices; the type argument alone decides whether the results replace
     * the list or are appended to it.
     */
    public void loadMoreDevices(Context context, String tag, int type, int page) {
        loadDevices(context, tag, type, page);
    }

    public void loadDevices(Context context, String tag, final int type, int page) {
        Map<String, Object> params = new HashMap<>();
        // A user must be signed in: getUserInfo() must not be null here.
        params.put("mobile", LockApplication.getInstance().getUserInfo().getMobile());
        params.put("page", page);
        params.put("limit", 10);

        BaseRequest request = new BaseRequest(context, 1,
                "https://api.smartlock.example/lock/api/toBApplet/getDeviceList", params, tag, null,
                new BaseRequest.ResultCallback() {
                    @Override
                    public void onSuccess(String code, String count, String response) throws JSONException {
                        // 页面已关闭时 view 为 null，回复丢弃
                        if (view == null) {
                            return;
                        }
                        // A reply without a data array still gives the view an empty list.
                        JSONArray data = new JSONObject(response).optJSONArray("data");
                        List<LockInfo> locks = new ArrayList<>();
                        if (data != null) {
                            // The anonymous TypeToken subclass keeps the ArrayList<LockInfo>
                            // element type for JsonUtils.
                            locks = JsonUtils.fromJson(data.toString(), new TypeToken<ArrayList<LockInfo>>() {
                            }.getType());
                        }
                        // Any type other than 1, such as 2, goes to showMoreDevices.
                        if (type == 1) {
                            view.showDevices(locks);
                        } else {
                            view.showMoreDevices(locks);
                        }
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        if (view != null) {
                            view.showError(errMsg);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // The exception itself is not shown; the user sees one fixed network
                        // message.
                        if (view != null) {
                            view.showError("网络异常");
                        }
                    }
                });
        request.execute();
    }
}
