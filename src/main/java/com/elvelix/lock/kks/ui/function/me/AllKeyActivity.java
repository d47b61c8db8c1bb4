/*
 * Lists the keys the signed-in user has received and opens the unlock screen for the one that is
 * tapped. initView builds an adapter whose rows show the device name, the key type with its
 * validity window and the usage status, wires row taps to pass the chosen KeyItem on, then calls
 * loadKeys. loadKeys posts the user id with page 1 and limit 100, parses the whole reply as
 * KeyCount, writes the three totals into the header and swaps the adapter's rows. The row
 * renderer, the tap handler and the reply callback all share the adapter field.
 */
package com.elvelix.lock.kks.ui.function.me;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.elvelix.lock.kks.LockApplication;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ui.base.BaseActivity;
import com.elvelix.lock.kks.ui.function.lock.ShareOpenLockActivity;
import com.elvelix.lock.kks.ui.function.me.bean.KeyCount;
import com.elvelix.lock.kks.ui.function.me.bean.KeyItem;
import com.elvelix.lock.kks.volley.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的钥匙：领取过的分享钥匙（getKeyList，整个回复即 KeyCount），点一行用这把钥匙开锁。
 */
public class AllKeyActivity extends BaseActivity {

    @InjectView(R.id.view_bar)
    View view_bar;
    @InjectView(R.id.tv_key_count)
    TextView tv_key_count;
    @InjectView(R.id.lv_keys)
    ListView lv_keys;
    @InjectView(R.id.tv_empty)
    TextView tv_empty;

    /**
     * Created in initView before loadKeys runs; both the click listener and the reply callback
     * read its list.
     */
    private ItemAdapter<KeyItem> adapter;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // The spacer is sized to the status bar height so content starts below the white status
        // bar.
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
    protected void initView() {
        setTitle("我的钥匙");
        adapter = new ItemAdapter<>(new ViewHolderFactory<KeyItem>() {
            @Override
            public ViewHolder<KeyItem> createViewHolder(int viewType) {
                return new ViewHolder<KeyItem>() {
                    TextView tvDeviceName;
                    TextView tvKeyType;
                    TextView tvKeyStatus;

                    @Override
                    public View createView(LayoutInflater inflater) {
                        View itemView = inflater.inflate(R.layout.item_all_key, null);
                        tvDeviceName = ButterKnife.findById(itemView, R.id.tv_device_name);
                        tvKeyType = ButterKnife.findById(itemView, R.id.tv_key_type);
                        tvKeyStatus = ButterKnife.findById(itemView, R.id.tv_key_status);
                        return itemView;
                    }

                    @Override
                    public void showData(int position, KeyItem item) {
                        tvDeviceName.setText(item.getDeviceName());
                        // 1 一次性钥匙，2 时效钥匙（显示有效时间）
                        if (item.getValidityPeriodType() == 2) {
                            // Both dates are inserted exactly as the server sent them; a null date
                            // prints as "null".
                            tvKeyType.setText(String.format("时效钥匙  %s至%s", item.getEffectiveStartDate(), item.getEffectiveEndDate()));
                        } else {
                            tvKeyType.setText("一次性钥匙");
                        }
                        // 0 未使用，1 已开锁，2 已添加
                        int validStatus = item.getValidStatus();
                        // Any status other than 1 or 2, including unknown codes, shows as unused.
                        tvKeyStatus.setText(validStatus == 1 ? "已开锁" : validStatus == 2 ? "已添加" : "未使用");
                    }
                };
            }
        });
        lv_keys.setAdapter(adapter);
        lv_keys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // KeyItem implements Serializable, which lets the whole tapped item go into the
                // Bundle under "KeyItem".
                bundle.putSerializable("KeyItem", adapter.getItem(position));
                openActivity(ShareOpenLockActivity.class, bundle);
            }
        });

        // Called last so the adapter is in place before the reply can arrive.
        loadKeys();
    }

    private void loadKeys() {
        Map<String, Object> params = new HashMap<>();
        // Needs a signed-in user, because getUserInfo() is dereferenced directly. Page is fixed at
        // 1 with limit 100, so at most the first 100 keys are ever listed.
        params.put("userId", LockApplication.getInstance().getUserInfo().getUserId());
        params.put("page", 1);
        params.put("limit", 100);

        new BaseRequest(this, Request.Method.POST, "https://api.smartlock.example/lock/api/toBApplet/getKeyList", params, TAG, null,
                new BaseRequest.ResultCallback() {
                    @Override
                    public void onSuccess(String code, String count, String response) {
                        // Ignores replies that arrive after the screen has started finishing.
                        if (isFinishing()) {
                            return;
                        }
                        // The entire reply body maps onto KeyCount, so the count fields and the
                        // data list must sit at the top level of the JSON.
                        KeyCount keyCount = JsonUtils.fromJson(response, KeyCount.class);
                        // all_key_count needs three placeholders, filled in order with the total,
                        // effective and lost-effective counts.
                        tv_key_count.setText(getString(R.string.all_key_count, keyCount.getCount(),
                                keyCount.getEffectiveCount(), keyCount.getLoseEffectiveCount()));
                        adapter.getData().clear();
                        // A missing data list leaves the adapter empty instead of throwing.
                        if (keyCount.getData() != null) {
                            adapter.getData().addAll(keyCount.getData());
                        }
                        adapter.notifyDataSetChanged();
                        // Decided from the rows actually loaded, so 0 rows shows tv_empty even
                        // when the header count is nonzero.
                        tv_empty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        // On failure the previous rows and header stay as they were.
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
        return R.layout.activity_all_key;
    }

    @Override
    protected View getAnchorView() {
        return null;
    }

    @Override
    protected BaseAppCompatActivity.TransitionMode getTransitionMode() {
        return null;
    }

    @Override
    protected void initData(Bundle extras) {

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
        // Swipe-back, translucency and toolbar hiding are all off.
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
