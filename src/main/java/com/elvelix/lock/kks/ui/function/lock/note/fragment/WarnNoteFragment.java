/*
 * Shows a device's alarm records fetched from a server. onLazyLoad calls loadWarnRecords, which
 * posts the deviceSn that initFragment read from the arguments, with page "1" and limit 100,
 * through BaseRequest. On success the reply's "data" array is parsed into WarmInfo items and a new
 * WarnNoteAdapter is set on the recycler view; failures and network errors only show a toast.
 */
package com.elvelix.lock.kks.ui.function.lock.note.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.InjectView;

import com.android.volley.Request;
import com.common.log.JsonUtils;
import com.common.log.Logger;
import com.common.log.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.github.obsessive.library.event.EventMessage;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.bean.WarmInfo;
import com.elvelix.lock.kks.ui.base.BaseFragment;
import com.elvelix.lock.kks.ui.function.lock.note.adapter.WarnNoteAdapter;
import com.elvelix.lock.kks.volley.BaseRequest;
import com.elvelix.lock.widget.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WarnNoteFragment extends BaseFragment {

    private BaseListAdapter adapter;

    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;

    @InjectView(R.id.rl_empty)
    RelativeLayout rl_empty;

    private String deviceSn;

    @Override
    protected void onLazyLoad() {
        lazyLoadIfReady();
    }

    @Override
    protected void initFragment() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        // deviceSn is read only here, so loadWarnRecords sends null if it runs before
        // initFragment.
        deviceSn = getArguments().getString("deviceSn");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_warm_note;
    }



    @Override
    protected void initListeners() {

    }

    @Override
    protected void initAdapter() {

    }


    @Override
    protected boolean isUseEventBus() {
        return false;
    }

    @Override
    protected void onPreInit(EventMessage eventMessage) {

    }

    @Override
    protected View getCustomTitleView() {
        return null;
    }

    public void lazyLoadIfReady() {

        loadWarnRecords();
    }
    public void loadWarnRecords(){
        Map<String,Object> params = new HashMap<>();
        params.put("deviceSn",deviceSn);
        params.put("page","1");
        params.put("limit",100);
        BaseRequest bl = new BaseRequest(context, Request.Method.POST, "https://lock-api.example/smart-lock/api/toBApplet/getAlarmRecord", params, "json", null, new BaseRequest.ResultCallback() {
            @Override
            public void onSuccess(String code, String count, String responseString) {
                List<WarmInfo> infos = new ArrayList<>();

                // If the reply is not JSON or has no "data" array, the exception is printed and
                // infos stays an empty list.
                try {
                    JSONObject object = new JSONObject(responseString);

                    JSONArray jsarray = object.getJSONArray("data");

                    infos = JsonUtils.fromJson(jsarray.toString(), new TypeToken<ArrayList<WarmInfo>>(){}.getType());


                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // The empty view is only ever made visible here, and the adapter is still set when
                // there are no items.
                if (infos == null || infos.size() < 1){
                    rl_empty.setVisibility(View.VISIBLE);
                }

                // Each successful load replaces the adapter and its items.
                adapter = new WarnNoteAdapter(WarnNoteFragment.this.getActivity(), infos);
                recyclerView .setAdapter(adapter);

            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                // A failure only shows the server's message; the list is left as it was.
                ToastUtils.showToast(errMsg);


            }

            @Override
            public void onError(Exception error) {
                Logger.log("erre",error.toString());
                // A network error is logged and shows a fixed network-error toast.
                ToastUtils.showToast("网络异常");
            }
        });
        bl.execute();
    }
}
