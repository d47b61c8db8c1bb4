/*
 * Shows one lock's unlock passwords in a paged list that can be pulled to refresh, extended by
 * load-more and pruned by deletion. initData takes the device serial from the bundle, and initView
 * sends the first page request and builds the adapter. Each list request posts the serial, the
 * page and a limit of 10; its success callback sends page 1 to showPwdList, which replaces the
 * rows, and later pages to appendPwdList, which adds to them. currentPage is shared state:
 * onRefresh resets it to 1, onLoadMore increments it and the failure callbacks step it back.
 * Deleting asks for confirmation, posts the token id and user id, and removes the matching row
 * locally once the server succeeds.
 */
package com.elvelix.lock.kks.ui.function.lock.setting;

import com.github.obsessive.library.event.EventMessage;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.common.log.DisplayUtils;
import com.common.log.JsonUtils;
import com.common.log.ToastUtils;
import com.common.widget.dialog.loadingDialog.ConfirmDialog;
import com.github.obsessive.library.adapter.ItemAdapter;
import com.github.obsessive.library.adapter.ViewHolder;
import com.github.obsessive.library.adapter.ViewHolderFactory;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.widgets.XSwipeRefreshLayout;
import com.google.gson.reflect.TypeToken;
import com.elvelix.lock.kks.LockApplication;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.bean.PwdManageInfo;
import com.elvelix.lock.kks.ui.base.BaseActivity;
import com.elvelix.lock.kks.volley.BaseRequest;
import com.elvelix.lock.kks.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门锁 > 开锁密码管理界面
 */
public class LockPwdManageActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {

    /**
     * Tag passed to BaseRequest for both the list and delete calls on this screen.
     */
    private static final String REQUEST_TAG = LockPwdManageActivity.class.getSimpleName();

    /**
     * Spacer whose height initImmersionBar sets to the status bar height, so the content starts
     * below the status bar.
     */
    @InjectView(R.id.view_bar)
    View view_bar;

    @InjectView(R.id.swiperefresh)
    XSwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.recyclerView)
    LoadMoreListView mListView;
    @InjectView(R.id.rl_empty)
    RelativeLayout rl_empty;

    /**
     * Holds the rows on screen: showPwdList replaces its data, appendPwdList adds to it and the
     * delete callback removes from it. It stays null until setupList runs.
     */
    private ItemAdapter<PwdManageInfo> adapter = null;

    /**
     * Serial of the lock whose passwords are listed, read from the "deviceSn" extra and sent with
     * every list request.
     */
    private String deviceSn;

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected boolean shouldHideToolbar() {
        return false;
    }

    @Override
    protected BaseAppCompatActivity.TransitionMode getTransitionMode() {
        return null;
    }

    @Override
    protected void onNetworkChanged(NetUtils.NetType type) {

    }

    @Override
    protected void onBaseEvent(EventMessage event) {

    }

    @Override
    protected boolean isTranslucent() {
        return false;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Sizes view_bar to the status bar height, paints toolbar and status bar white with dark
        // status icons, then installs the toolbar as the action bar with an up arrow and a black
        // title.
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        RelativeLayout.LayoutParams params_view_bar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,statusBarHeight);
        view_bar.setLayoutParams(params_view_bar);


        immersionBar.addViewSupportTransformColor(mToolbar,R.color.white, R.color.white).statusBarColor(R.color.white).statusBarDarkFont(true).init();

        setSupportActionBar(mToolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setTitleTextColor(ContextCompat.getColor(LockPwdManageActivity.this.context, R.color.black));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like the back key; the super call still runs afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_passw_word_manage;
    }

    @Override
    protected View getAnchorView() {
        return null;
    }

    @Override
    protected void initData(Bundle bundle) {
        // If the bundle has no "deviceSn" key, deviceSn stays null and list requests are sent with
        // that null value.
        deviceSn = bundle.getString("deviceSn");
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        setTitle("开锁密码管理");
        // Sends the first request with currentPage at 1, so its response goes to showPwdList.
        requestPwdList(this, currentPage);
        setupList();
    }

    /**
     * 列表设置
     */
    private void setupList() {
        // Each row holder inflates item_pwd_manage once and keeps its five child views; showData
        // then fills them for whichever PwdManageInfo that row is showing.
        adapter = new ItemAdapter<>(new ViewHolderFactory<PwdManageInfo>() {

            @Override
            public ViewHolder<PwdManageInfo> createViewHolder(int viewType) {
                return new ViewHolder<PwdManageInfo>() {
                    TextView tvLockPwd;
                    TextView tvPwdState;
                    TextView tvCountOrTime;
                    TextView tvState;
                    ImageButton btnDelete;

                    @Override
                    public View createView(LayoutInflater inflater) {
                        View root = inflater.inflate(R.layout.item_pwd_manage, null);
                        tvLockPwd = ButterKnife.findById(root, R.id.tv_lock_pwd);
                        tvPwdState = ButterKnife.findById(root, R.id.tv_pwd_state);
                        tvCountOrTime = ButterKnife.findById(root, R.id.tv_count_or_time);
                        tvState = ButterKnife.findById(root, R.id.tv_state);
                        btnDelete = ButterKnife.findById(root, R.id.btn_delete);
                        return root;
                    }

                    @Override
                    public void showData(int position, final PwdManageInfo info) {
                        String tokenContent = info.getTokenContent();
                        tvLockPwd.setText("开锁密码：" + tokenContent);

                        // Token states 0, 1, 3 and 4 all show the yellow in-progress label, and 2
                        // shows the green done label. Any other value sets nothing, so the label
                        // keeps whatever text and colors it already had.
                        switch (info.getTokenState()) {
                            case 0:
                            case 1:
                            case 3:
                            case 4:
                                tvState.setText("下发中");
                                tvState.setTextColor(ContextCompat.getColor(LockPwdManageActivity.this.context, R.color.color_f5A623));
                                tvState.setBackgroundResource(R.drawable.btn_yellow);
                                break;
                            case 2:
                                tvState.setText("完成");
                                tvState.setBackgroundResource(R.drawable.btn_green);
                                tvState.setTextColor(ContextCompat.getColor(LockPwdManageActivity.this.context, R.color.app_color));
                                break;
                            default:
                                break;
                        }

                        // 密码类型 【0:永久密码，1:次数密码，2:时效密码】
                        int validityPeriodType = info.getValidityPeriodType();
                        // Type 1 shows remaining over total uses: 3 left of 5 gives "剩余次数：3/5".
                        // Type 2 joins the start and end times with "~". Any other type updates
                        // neither text view.
                        if (validityPeriodType == 0) {
                            tvPwdState.setText("永久密码");
                            tvCountOrTime.setText("永久密码");
                        } else if (1 == validityPeriodType) {
                            tvPwdState.setText("次数密码");
                            tvCountOrTime.setText("剩余次数：" + info.getRemainingEffectiveTimes() + "/" + info.getEffectiveTimes());
                        } else if (2 == validityPeriodType) {
                            tvPwdState.setText("时效密码");
                            tvCountOrTime.setText("有效时间：" + info.getStartTime() + "~" + info.getEndTime());
                        }

                        // 删除
                        btnDelete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Each tap builds a new confirm dialog. Only its confirm button
                                // calls deletePwd, with this row's token id captured through the
                                // final info parameter.
                                final ConfirmDialog dialog = new ConfirmDialog(context);
                                dialog.setMessage("是否删除密码");
                                dialog.init();
                                dialog.setConfirmListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The delete request is sent before the dialog closes. The
                                        // row stays in the list until the server reports success.
                                        deletePwd(info.getTokenId());
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();

                            }
                        });
                    }
                };
            }
        });

        // This activity is both the load-more and the pull-to-refresh listener, so both paths
        // change the same currentPage.
        mListView.setOnLoadMoreListener(this);
        mListView.setAdapter(adapter);

        // SwipeRefreshLayout
        mSwipeRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(context, R.color.gplus_color_1),
                ContextCompat.getColor(context, R.color.gplus_color_2),
                ContextCompat.getColor(context, R.color.gplus_color_3),
                ContextCompat.getColor(context, R.color.gplus_color_4));
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onLoadMore() {
        // Advances to the next page before requesting it. If that request fails, the callbacks
        // step currentPage back so the next load-more asks for the same page again.
        currentPage++;
        requestPwdList(this, currentPage);
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1, whose response replaces the rows instead of adding
        // to them.
        currentPage = 1;
        requestPwdList(this, currentPage);
    }

    /**
     * 1-based page number of the latest list request; onRefresh, onLoadMore and the failure
     * callbacks all change it.
     */
    int currentPage = 1;

    public void showPwdList(List<PwdManageInfo> infoList) {
        // Stops the refresh spinner whether or not any rows arrived.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        // A non-empty page hides the empty view and replaces all rows. A null or empty page shows
        // the empty view and hides the list, leaving the adapter data untouched.
        if (infoList != null && infoList.size() > 0) {
            rl_empty.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);

            if (adapter != null) {
                adapter.getData().clear();
                adapter.getData().addAll(infoList);
                adapter.notifyDataSetChanged();
            }

            if (mListView != null) {
                // A full page of 10 rows, matching the request's limit, leaves load-more on; a
                // page of 7 means this was the last one. With exactly 10 rows in total, one more
                // request returns an empty page, and appendPwdList then turns load-more off.
                if (infoList.size() >= 10) {
                    mListView.setCanLoadMore(true);
                } else {
                    mListView.setCanLoadMore(false);
                }
            }
        } else {
            rl_empty.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * Appends a later page after the existing rows. loadComplete is called first, so the footer
     * resets even when nothing arrives. An empty page turns load-more off.
     */
    public void appendPwdList(List<PwdManageInfo> infoList) {
        if (mListView != null) {
            mListView.loadComplete();

        }

        if (infoList != null && infoList.size() > 0) {

            if (adapter != null) {
                adapter.getData().addAll(infoList);
                adapter.notifyDataSetChanged();
            }

            if (mListView != null) {
                // Same full-page rule as showPwdList: a page with fewer than 10 rows ends paging.
                if (infoList.size() >= 10) {
                    mListView.setCanLoadMore(true);
                } else {
                    mListView.setCanLoadMore(false);
                }
            }
        } else if (mListView != null) {
            mListView.setCanLoadMore(false);
        }
    }

    /**
     * 查询密码
     */
    private void requestPwdList(Context context, final int page) {
        // Body fields are the device serial, the 1-based page and a page size of 10, which the
        // full-page checks in showPwdList and appendPwdList rely on.
        Map<String, Object> map_req = new HashMap<String, Object>();
        map_req.put("deviceSn", deviceSn);
        map_req.put("page", page);
        map_req.put("limit", 10);

        // Posts with this screen's tag and no loading dialog. The callback captures page so it can
        // tell the first page from later ones.
        BaseRequest request = new
                BaseRequest(
                context,
                Request.Method.POST,
                "https://api.lockvendor.example/lock-service/api/toBApplet/pwdMng",
                map_req, REQUEST_TAG,
                null,
                new BaseRequest.ResultCallback() {
                    @Override
                    public void onSuccess(String code, String count, String contents) {
                        // temp starts as an empty list, so if parsing throws JSONException an
                        // empty page still reaches showPwdList or appendPwdList.
                        List<PwdManageInfo> temp = new ArrayList<>();
                        try {
                            JSONObject object = new JSONObject(contents);
                            // The rows are in the "data" array of the response body. That array is
                            // turned back into a string and read as ArrayList<PwdManageInfo> using
                            // a Gson TypeToken.
                            temp = JsonUtils.fromJson(object.getJSONArray("data").toString(),
                                    new TypeToken<ArrayList<PwdManageInfo>>() {
                                    }.getType());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Page 1 replaces the list; any later page appends to it.
                        if (page == 1)
                            showPwdList(temp);
                        else
                            appendPwdList(temp);

                    }

                    @Override
                    public void onFailure(String code, String error) {
                        ToastUtils.showToast(error);
                        // A failed page is asked for again by the next load-more.
                        if (page > 1) currentPage--;
                        // Both the refresh spinner and the load-more footer are reset, because the
                        // failed call could have come from either path.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mListView.loadComplete();
                    }

                    @Override
                    public void onError(Exception ex) {
                        ToastUtils.showToast("网络异常");
                        // Same rollback as onFailure: a failed page 3 leaves currentPage at 2, so
                        // the next load-more asks for page 3 again.
                        if (page > 1) currentPage--;
                        mSwipeRefreshLayout.setRefreshing(false);
                        mListView.loadComplete();
                    }
                }
        );

        request.execute();
    }

    /**
     * 删除密码
     */
    private void deletePwd(final int tokenId) {
        Map<String, Object> map_req = new HashMap<String, Object>();
        // The server is given the password's tokenId and the logged-in user's id.
        map_req.put("tokenId", tokenId);
        map_req.put("userId", LockApplication.getInstance().getUserInfo().getUserId());

        BaseRequest request = new
                BaseRequest(
                context,
                Request.Method.POST,
                "https://api.lockvendor.example/lock-service/api/toBApplet/deletePwd",
                map_req, REQUEST_TAG,
                null,
                new BaseRequest.ResultCallback() {
                    @Override
                    public void onSuccess(String code, String count, String contents) {
                        // Removes only the first row whose token id matches and then stops; if no
                        // row matches, nothing changes. Paging state and the empty view are left
                        // as they are.
                        List<PwdManageInfo> infoList = adapter.getData();
                        PwdManageInfo tempInfo;
                        for (int i = 0; i < infoList.size(); i++) {
                            tempInfo = infoList.get(i);
                            int tempTokenId = tempInfo.getTokenId();
                            if (tempTokenId == tokenId) {
                                infoList.remove(tempInfo);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(String code, String error) {
                        // On failure the row stays in the list and only the error message is
                        // shown.
                        ToastUtils.showToast(error);

                    }

                    @Override
                    public void onError(Exception ex) {
                        ToastUtils.showToast("网络异常");
                    }
                }
        );

        request.execute();
    }
}
