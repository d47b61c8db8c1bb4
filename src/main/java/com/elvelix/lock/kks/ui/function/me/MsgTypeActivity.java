/*
 * Lists the current organisation's messages one page of ten at a time, with pull-to-refresh and
 * load-more on scroll. initView builds the adapter and then asks for page 1. onRefresh resets
 * pageNum to 1 and onLoadMore advances it, and both go through loadMessageList. Each reply is
 * routed by the page it asked for: page 1 replaces the list through showMessages, later pages are
 * added through appendMessages, and failures go to showLoadFailed. pageNum is the state these
 * paths share, and a full page of ten is taken as the sign that more may follow.
 */
package com.elvelix.lock.kks.ui.function.me;

import com.github.obsessive.library.adapter.ViewHolder;
import com.github.obsessive.library.event.EventMessage;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.common.log.DateFormatUtils;
import com.common.log.DateUtils;
import com.common.log.DisplayUtils;
import com.common.log.JsonUtils;
import com.common.log.ToastUtils;
import com.github.obsessive.library.adapter.ItemAdapter;
import com.github.obsessive.library.adapter.ViewHolderFactory;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.widgets.XSwipeRefreshLayout;
import com.google.gson.reflect.TypeToken;
import com.elvelix.lock.kks.LockApplication;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.bean.MsgTypeEntity;
import com.elvelix.lock.kks.ui.base.BaseActivity;
import com.elvelix.lock.kks.volley.BaseRequest;
import com.elvelix.lock.kks.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgTypeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        LoadMoreListView.OnLoadMoreListener {
    private static final String TAG = MsgTypeActivity.class.getSimpleName();

    @InjectView(R.id.swiperefresh)
    XSwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.recyclerView)
    LoadMoreListView mListView;
    @InjectView(R.id.rl_empty)
    RelativeLayout rl_empty;
    @InjectView(R.id.view_bar)
    View view_bar;



    private ItemAdapter<MsgTypeEntity> adapter = null;
    private String deviceSn;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // view_bar takes the status bar's height so content starts below it;
        // RelativeLayout.LayoutParams suit view_bar only while its parent is a RelativeLayout.
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        //动态的设置隐藏布局的高度
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                statusBarHeight);
        view_bar.setLayoutParams(layoutParams);

        // Here the status bar and toolbar are white, with dark status-bar icons so the icons stay
        // visible on white.
        immersionBar.addViewSupportTransformColor(mToolbar, R.color.white, R.color.white)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        mToolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.black));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initData(Bundle bundle) {
        deviceSn = bundle.getString("deviceSn");
    }

    @Override
    protected void initView() {
        setTitle("我的消息");
        // The adapter and both listeners must exist before the first request, because its reply
        // writes into adapter and mListView.
        initAdapter();
        //初始化数据
        loadMessageList();
    }

    private void initAdapter() {
        adapter = new ItemAdapter<>(new ViewHolderFactory<MsgTypeEntity>() {
            @Override
            public ViewHolder<MsgTypeEntity> createViewHolder(int viewType) {
                return new ViewHolder<MsgTypeEntity>() {
                    TextView tvMsgTypeName;//消息类型名称
                    TextView tvMsgDate;//消息发送日期
                    TextView tvMsgNew;//最新消息
                    ImageView imPic;//消息类型图片

                    @Override
                    public View createView(LayoutInflater inflater) {
                        View itemView = inflater.inflate(R.layout.item_msg_type_list, null);
                        tvMsgTypeName = ButterKnife.findById(itemView, R.id.tv_msg_type_name);
                        tvMsgDate = ButterKnife.findById(itemView, R.id.tv_msg_date);
                        tvMsgNew = ButterKnife.findById(itemView, R.id.tv_msg_new);
                        imPic = ButterKnife.findById(itemView, R.id.im_pic);
                        return itemView;
                    }

                    @Override
                    public void showData(int position, final MsgTypeEntity entity) {
                        // The raw createTime goes in first and is overwritten below by the parsed,
                        // formatted date.
                        tvMsgDate.setText(entity.getCreateTime());
                        tvMsgNew.setText(entity.getMessageContent());

                        // type picks the label and icon: 0 device, 1 system, 2 activity, 3 share;
                        // any other value sets neither.
                        int type = entity.getType();
                        if (0 == type) {
                            tvMsgTypeName.setText("设备消息");
                            imPic.setImageResource(R.drawable.icon_msg_device);
                        } else if (1 == type) {
                            tvMsgTypeName.setText("系统消息");
                            imPic.setImageResource(R.drawable.icon_msg_system);
                        } else if (2 == type) {
                            tvMsgTypeName.setText("活动消息");
                            imPic.setImageResource(R.drawable.icon_msg_activity);
                        } else if (3 == type) {
                            tvMsgTypeName.setText("分享消息");
                            imPic.setImageResource(R.drawable.icon_msg_shar);
                        }
                        String timestamp = entity.getCreateTime();
                        // createTime is parsed with DateUtils.DATE_FORMAT, and its time in
                        // milliseconds is passed to DateFormatUtils.formatDate for display.
                        Date date = DateUtils.stringToDate(DateUtils.DATE_FORMAT, timestamp, null);
                        tvMsgDate.setText(DateFormatUtils.formatDate(date.getTime()));
                    }
                };
            }
        });
        // This activity is both the load-more and the refresh listener, so reaching the list's end
        // calls onLoadMore and pulling down calls onRefresh.
        mListView.setOnLoadMoreListener(this);
        mListView.setAdapter(adapter);

        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.gplus_color_1),
                ContextCompat.getColor(context, R.color.gplus_color_2),
                ContextCompat.getColor(context, R.color.gplus_color_3),
                ContextCompat.getColor(context, R.color.gplus_color_4));
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onLoadMore() {
        // pageNum moves on before the request so that loadMessageList asks for the next page; if
        // that request fails, showLoadFailed steps it back.
        pageNum++;
        //上拉加载更多
        loadMessageList();
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes the reply replace the whole list instead of being appended to
        // it.
        pageNum = 1;
        //下拉刷新
        loadMessageList();
    }

    /**
     * 显示消息列表
     *
     * @param resultList 消息列表
     */
    public void showMessages(List<MsgTypeEntity> resultList) {
        // A page-1 reply ends any pull-to-refresh spinner, whether or not it returned messages.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (resultList != null && resultList.size() > 0) {
            rl_empty.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            //先清空集合
            if (adapter != null) {
                // The adapter's list is cleared before adding, so a refresh shows only the new
                // page instead of stacking it on the old rows.
                adapter.getData().clear();
                adapter.getData().addAll(resultList);
                adapter.notifyDataSetChanged();
            }
            if (mListView != null) {
                // 10 is the page size sent as limit: a full page of 10 means another page may
                // exist, so load-more stays on, while 7 rows, for example, means this was the last
                // page.
                if (resultList.size() >= 10) {
                    mListView.setCanLoadMore(true);
                } else {
                    mListView.setCanLoadMore(false);
                }
            }
        } else {
            // A reply with no messages at all shows the empty layout in place of the list.
            rl_empty.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * 追加消息列表
     *
     * @param resultList 消息列表
     */
    public void appendMessages(List<MsgTypeEntity> resultList) {
        if (mListView != null) {
            // loadComplete runs first so the loading footer finishes even for an empty page. An
            // empty page is the last one and turns load-more off.
            mListView.loadComplete();
        }
        if (resultList != null && resultList.size() > 0) {
            if (adapter != null) {
                // Later pages go after the rows already shown and never replace them.
                adapter.getData().addAll(resultList);
                adapter.notifyDataSetChanged();
            }
            if (mListView != null) {
                // The rule is the same as in showMessages: a full page of 10 keeps load-more on,
                // and fewer ends it.
                if (resultList.size() >= 10) {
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
     * A failed load stops the spinner and the footer; a failed later page is asked again next time.
     */
    private void showLoadFailed(int page) {
        mSwipeRefreshLayout.setRefreshing(false);
        mListView.loadComplete();
        // For example, a load-more moves pageNum from 2 to 3; if page 3 fails, pageNum returns to
        // 2, so the next load-more asks for 3 again. If a refresh has already reset pageNum to 1,
        // page 3 no longer matches and pageNum is left alone.
        if (page > 1 && page == pageNum) {
            pageNum--;
        }
    }

    /**
     * This is the 1-based index of the most recently requested page; only onRefresh, onLoadMore
     * and showLoadFailed change it.
     */
    int pageNum = 1;

    private void loadMessageList() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The organisation id comes from the user info held by LockApplication, and page and limit
        // select which ten messages come back.
        params.put("orgId", LockApplication.getInstance().getUserInfo().getOrgId());
        params.put("page", pageNum);
        params.put("limit", 10);
        // The page asked for, so a reply is placed by its own page even if pageNum moved on.
        final int page = pageNum;
        //请求URL
        String url = "https://lock-api.example/lock/api/toBApplet/queryMessageList";
        //发起网络请求
        BaseRequest request = new BaseRequest(this, Request.Method.POST, url, params, TAG, null,
                new BaseRequest.ResultCallback() {
                    @Override
                    public void onSuccess(String code, String count, String data) {
                        // Replies that arrive after the activity has begun finishing are dropped,
                        // so no views are touched.
                        if (!isFinishing()) {
                            List<MsgTypeEntity> resultList = new ArrayList<>();
                            try {
                                // data holds a JSON object whose data array becomes MsgTypeEntity
                                // items through Gson's TypeToken; a JSONException leaves
                                // resultList empty, which page 1 shows as the empty layout and a
                                // later page treats as the last.
                                JSONObject object = new JSONObject(data);
                                String stringArray = object.getJSONArray("data").toString();
                                resultList = JsonUtils.fromJson(stringArray, new TypeToken<ArrayList<MsgTypeEntity>>() {
                                }.getType());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            //请求成功
                            if (page == 1) {
                                //第一页
                                showMessages(resultList);
                            } else {
                                //多页追加
                                appendMessages(resultList);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        // The server's message is shown to the user, and the load is wound down as
                        // a failure for the page it asked for.
                        ToastUtils.showToast(message);
                        showLoadFailed(page);
                    }

                    @Override
                    public void onError(Exception e) {
                        // Other errors show a fixed network-error toast and are handled the same
                        // way as a server failure.
                        ToastUtils.showToast("网络异常");
                        showLoadFailed(page);
                    }
                });
        // execute sends the request, and one of the three callbacks above handles the outcome.
        request.execute();
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        // Swipe-back, translucency, a transition mode and an anchor view are all off or absent,
        // and the toolbar stays visible.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_type;
    }

    @Override
    protected View getAnchorView() {
        return null;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onBaseEvent(EventMessage eventMessage) {

    }

    @Override
    protected void onNetworkChanged(NetUtils.NetType mType) {

    }

    @Override
    protected BaseAppCompatActivity.TransitionMode getTransitionMode() {
        return null;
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
