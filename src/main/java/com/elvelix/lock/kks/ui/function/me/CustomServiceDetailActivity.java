/*
 * Shows one QuestionInfo: its title and detail at the top, and its child entries, if it has any,
 * as a list below. initData runs before initView and takes the QuestionInfo from the launch
 * bundle. initView then fills the header and builds the list adapter only when child entries
 * exist. initImmersionBar sizes a spacer for a transparent status bar and sets up the toolbar with
 * an up arrow that goes back.
 */
package com.elvelix.lock.kks.ui.function.me;

import com.github.obsessive.library.adapter.ViewHolder;
import com.github.obsessive.library.event.EventMessage;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.common.log.DisplayUtils;
import com.github.obsessive.library.adapter.ItemAdapter;
import com.github.obsessive.library.adapter.ViewHolderFactory;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.netstatus.NetUtils;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.bean.QuestionInfo;
import com.elvelix.lock.kks.ui.base.BaseActivity;
import com.elvelix.lock.kks.widget.LoadMoreListView;

import java.util.List;

public class CustomServiceDetailActivity extends BaseActivity {
    @InjectView(R.id.tv_title)
    TextView tv_title;
    @InjectView(R.id.tv_desc)
    TextView tv_desc;
    @InjectView(R.id.recyclerView)
    LoadMoreListView recyclerView;
    @InjectView(R.id.view_bar)
    View view_bar;


    private ItemAdapter<QuestionInfo> adapter = null;
    private QuestionInfo questionInfo;


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // view_bar gets exactly the status bar's height, so the page content starts below the
        // transparent status bar; LinearLayout.LayoutParams suit view_bar only while its parent is
        // a LinearLayout.
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        //动态的设置隐藏布局的高度
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                statusBarHeight);
        view_bar.setLayoutParams(layoutParams);

        immersionBar.addViewSupportTransformColor(mToolbar, R.color.transparent, R.color.transparent)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .init();
        // The toolbar becomes the action bar here, and the two flags show the up arrow that
        // onOptionsItemSelected turns into a back press.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        mToolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.black));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like the back key; super still runs, and its result is returned for
        // every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initData(Bundle bundle) {
        // The "QuestionInfo" extra is required: initView() reads its title without a null check.
        questionInfo = (QuestionInfo) bundle.getSerializable("QuestionInfo");
    }

    @Override
    protected void initView() {
        // The toolbar title is a fixed string resource; the question's own title goes into
        // tv_title below.
        setTitle(getString(R.string.company_name));

        tv_title.setText(questionInfo.getTitle());
        tv_desc.setText(questionInfo.getDetail());

        List<QuestionInfo> questionInfoList = questionInfo.getData();
        // With a null or empty child list the adapter is never built, adapter stays null, and
        // recyclerView keeps the visibility set in the layout.
        if (questionInfoList != null && questionInfoList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            initAdapter();
            // The new adapter's data list is filled directly, and notifyDataSetChanged then makes
            // the list draw it; for example, three children give three rows.
            adapter.getData().addAll(questionInfoList);
            adapter.notifyDataSetChanged();
        }
    }

    private void initAdapter() {
        // Each row is a ViewHolder built once per new row view; showData then copies one child's
        // title and detail into that row.
        adapter = new ItemAdapter<>(new ViewHolderFactory<QuestionInfo>() {
            @Override
            public ViewHolder<QuestionInfo> createViewHolder(int viewType) {
                return new ViewHolder<QuestionInfo>() {
                    TextView tvTitleList;
                    TextView tvDescList;

                    @Override
                    public View createView(LayoutInflater inflater) {
                        View itemView = inflater.inflate(R.layout.item_custom_service_detail, null);
                        // Row views are found once when the row is built and kept in fields, so
                        // showData only sets text.
                        tvTitleList = ButterKnife.findById(itemView, R.id.tv_title_list);
                        tvDescList = ButterKnife.findById(itemView, R.id.tv_desc_list);
                        return itemView;
                    }

                    @Override
                    public void showData(int position, QuestionInfo questionInfo) {
                        tvTitleList.setText(questionInfo.getTitle());
                        tvDescList.setText(questionInfo.getDetail());
                    }
                };
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        // Swipe-back, translucency, a transition mode and an anchor view are all off or absent for
        // this page, and the toolbar stays visible.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_service_detail;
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
