/*
 * Builds a two-tab screen: a consultation page and a feedback page, each a fragment, shown in a
 * ViewPager linked to a TabLayout. The Bundle stored by initData is handed to both fragments when
 * initView builds them, so the fragments get it only if initData ran first. initImmersionBar sizes
 * a spacer view to the status bar height, makes the status bar transparent with dark text, and
 * turns on the toolbar's up arrow. onOptionsItemSelected treats that arrow as a back press.
 */
package com.elvelix.lock.kks.ui.function.me.custom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.common.log.DisplayUtils;
import com.github.obsessive.library.event.EventMessage;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.netstatus.NetUtils;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ui.base.BaseActivity;
import com.elvelix.lock.kks.ui.function.me.custom.fragment.CustomServiceFragment;
import com.elvelix.lock.kks.ui.function.me.custom.fragment.FeedBackFragment;

import java.util.ArrayList;
import java.util.List;

public class CustomTabActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Passed as-is to both fragments through setArguments, so they share the same Bundle instance.
     */
    private Bundle arguments;
    /**
     * Parallel to titles: the adapter uses one position to read fragments.get(position) and
     * titles.get(position), so both lists must keep the same length and order.
     */
    private List<Fragment> fragments;
    private List<String> titles;
    /**
     * Filled by CustomTabActivity$$ViewInjector and used as the status bar spacer.
     */
    @InjectView(R.id.view_bar)
    View view_bar;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Size the placeholder view to the status bar height
        int height = DisplayUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                height);
        view_bar.setLayoutParams(lp);

        // immersionBar and mToolbar come from the base class; init() applies the chained settings
        // only after they are all set.
        immersionBar.addViewSupportTransformColor(mToolbar, R.color.transparent, R.color.transparent)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .init();
        // The up arrow enabled here reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.black));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // After onBackPressed the super call still runs, and its result is what this method
        // returns.
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain the ids view_bar, mytab and viewPage, or the lookups in initView
        // and the injector find nothing.
        return R.layout.activity_note_tab;
    }


    @Override
    protected View getAnchorView() {
        return null;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected boolean isTranslucent() {
        return false;
    }

    @Override
    protected BaseAppCompatActivity.TransitionMode getTransitionMode() {
        return null;
    }

    @Override
    protected void initData(Bundle arguments) {
        this.arguments = arguments;
    }

    @Override
    protected void initView() {
        setTitle("客服反馈");
        // Must come before setAdapter, because getItem, getCount and getPageTitle all read the
        // lists it fills.
        initFragments();
        tabLayout = (TabLayout) findViewById(R.id.mytab);
        viewPager = (ViewPager) findViewById(R.id.viewPage);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // FragmentPagerAdapter asks getItem for a page, and getItem hands back the instance
        // already stored in the list at that position.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int pos) {

                return fragments.get(pos);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public
            @Nullable
            CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        // Creates one tab per adapter page, labelled through getPageTitle, and keeps the tab and
        // page selection in step.
        tabLayout.setupWithViewPager(viewPager);
        // ViewPager keeps this many pages on each side of the current one, so with only two pages
        // both stay attached while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * Index 0 is the consultation fragment and index 1 the feedback fragment, matching the order
     * of the titles.
     */
    private void initFragments() {
        titles = new ArrayList<>();
        titles.add("客服咨询");
        titles.add("意见反馈");

        fragments = new ArrayList<>();
        CustomServiceFragment customServiceFragment = new CustomServiceFragment();
        customServiceFragment.setArguments(arguments);
        fragments.add(customServiceFragment);
        FeedBackFragment feedBackFragment = new FeedBackFragment();
        feedBackFragment.setArguments(arguments);
        fragments.add(feedBackFragment);
    }

    @Override
    protected void onNetworkChanged(NetUtils.NetType type) {

    }

    @Override
    protected void onBaseEvent(EventMessage event) {

    }

    @Override
    protected boolean shouldHideToolbar() {
        return false;
    }
}
