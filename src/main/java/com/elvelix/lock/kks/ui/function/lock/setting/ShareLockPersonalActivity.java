/*
 * Shows who has received a shared key for one lock. The screen takes the lock and its serial
 * number from the launching extras, builds a list whose rows show each user's name (or mobile
 * number) and share time, and posts the serial number to the server to fill that list. initData
 * must run before initView, because initView reads lockInfo for the device name and starts the
 * request that uses deviceSn. Each successful reply replaces the whole list, and an empty result
 * shows the empty-state text instead.
 */
package com.elvelix.lock.kks.ui.function.lock.setting;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.common.log.DisplayUtils;
import com.common.log.JsonUtils;
import com.common.log.ToastUtils;
import com.github.obsessive.library.adapter.ItemAdapter;
import com.github.obsessive.library.adapter.ViewHolder;
import com.github.obsessive.library.adapter.ViewHolderFactory;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.event.EventMessage;
import com.github.obsessive.library.netstatus.NetUtils;
import com.google.gson.reflect.TypeToken;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.bean.LockInfo;
import com.elvelix.lock.kks.ui.base.BaseActivity;
import com.elvelix.lock.kks.ui.function.lock.bean.ShareUserInfo;
import com.elvelix.lock.kks.volley.BaseRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门锁的授权用户：领取了这把锁分享钥匙的人（getShareUserList 的 data[]）。LockDetailActivity 传入 LockInfo 与 deviceSn。
 */
public class ShareLockPersonalActivity extends BaseActivity {

    @InjectView(R.id.view_bar)
    View view_bar;
    @InjectView(R.id.tv_device_name)
    TextView tv_device_name;
    @InjectView(R.id.lv_users)
    ListView lv_users;
    @InjectView(R.id.tv_empty)
    TextView tv_empty;

    /**
     * Set in initData from the "LockInfo" extra, and initView dereferences it at once, so the
     * caller must always supply it.
     */
    private LockInfo lockInfo;
    private String deviceSn;
    /**
     * Created once in initView before loading starts; its backing list is cleared and refilled by
     * every successful reply.
     */
    private ItemAdapter<ShareUserInfo> adapter;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // The top placeholder view is sized to the status bar height, so the content starts below
        // a status bar drawn in white with dark icons.
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        view_bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight));

        immersionBar.addViewSupportTransformColor(mToolbar, R.color.white, R.color.white)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.black));
    }

    @Override
    protected void initData(Bundle extras) {
        lockInfo = (LockInfo) extras.getSerializable("LockInfo");
        deviceSn = extras.getString("deviceSn");
    }

    @Override
    protected void initView() {
        setTitle("授权用户");
        // Relies on lockInfo from initData; if the extra is missing, this line throws.
        tv_device_name.setText(lockInfo.getDeviceName());

        adapter = new ItemAdapter<>(new ViewHolderFactory<ShareUserInfo>() {
            @Override
            public ViewHolder<ShareUserInfo> createViewHolder(int position) {
                return new ViewHolder<ShareUserInfo>() {
                    TextView tvUserName;
                    TextView tvShareTime;

                    @Override
                    public View createView(LayoutInflater inflater) {
                        View itemView = inflater.inflate(R.layout.item_share_personal, null);
                        tvUserName = ButterKnife.findById(itemView, R.id.tv_user_name);
                        tvShareTime = ButterKnife.findById(itemView, R.id.tv_share_time);
                        return itemView;
                    }

                    @Override
                    public void showData(int position, ShareUserInfo user) {
                        // Falls back to the mobile number when the name is null or empty; for
                        // example, a name of "" shows the mobile number instead.
                        tvUserName.setText(TextUtils.isEmpty(user.getName()) ? user.getMobile() : user.getName());
                        tvShareTime.setText(user.getCreateTime());
                    }
                };
            }
        });
        lv_users.setAdapter(adapter);

        // Loading starts only after the adapter exists and is attached, because the reply callback
        // writes into adapter.
        loadShareUsers();
    }

    private void loadShareUsers() {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceSn", deviceSn);

        // Posts deviceSn as the only parameter; the callback separates a parsed reply, a failure
        // reported by the server with its message, and an exception.
        new BaseRequest(this, Request.Method.POST, "https://api.smartlock.example/lock/api/toBApplet/getShareUserList", params, "json", null,
                new BaseRequest.ResultCallback() {
                    @Override
                    public void onSuccess(String code, String count, String response) throws JSONException {
                        // Drops the reply if the screen is already closing, so no views are
                        // touched after finish.
                        if (isFinishing()) {
                            return;
                        }
                        // A reply without a "data" array leaves users as the empty list, which
                        // clears the rows and shows the empty text; a body that is not a JSON
                        // object throws JSONException out of onSuccess.
                        JSONArray data = new JSONObject(response).optJSONArray("data");
                        List<ShareUserInfo> users = new ArrayList<>();
                        if (data != null) {
                            users = JsonUtils.fromJson(data.toString(), new TypeToken<ArrayList<ShareUserInfo>>() {
                            }.getType());
                        }
                        // The adapter's own list is replaced rather than appended to, so a
                        // repeated load never duplicates rows.
                        adapter.getData().clear();
                        adapter.getData().addAll(users);
                        adapter.notifyDataSetChanged();
                        tv_empty.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        // Shows the server's message as it arrives; the list keeps whatever it
                        // showed before.
                        ToastUtils.showToast(message);
                    }

                    @Override
                    public void onError(Exception e) {
                        ToastUtils.showToast("网络异常");
                    }
                }).execute();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_lock_personal;
    }

    @Override
    protected View getAnchorView() {
        // No anchor view and no transition mode are given to the base class.
        return null;
    }

    @Override
    protected BaseAppCompatActivity.TransitionMode getTransitionMode() {
        return null;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onNetworkChanged(NetUtils.NetType type) {

    }

    @Override
    protected void onBaseEvent(EventMessage event) {

    }

    @Override
    protected boolean isSwipeBackEnabled() {
        // Swipe-back, translucency and toolbar hiding are all off, so the toolbar styled in
        // initImmersionBar stays visible.
        return false;
    }

    @Override
    protected boolean isTranslucent() {
        return false;
    }

    @Override
    protected boolean shouldHideToolbar() {
        return false;
    }
}
