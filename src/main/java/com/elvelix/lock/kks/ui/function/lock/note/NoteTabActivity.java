/*
 * Shows a tabbed log screen whose pages are fragments in a ViewPager. initData keeps the extras.
 * initView then calls initFragments, which fills titles and fragments as parallel lists and gives
 * each fragment the same extras. The pager adapter reads both lists by position, and TabLayout
 * takes its tabs from the pager. Subclasses change the pages by overriding initFragments.
 */
package com.elvelix.lock.kks.ui.function.lock.note;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.common.log.DisplayUtils;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.event.EventMessage;
import com.github.obsessive.library.netstatus.NetUtils;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ui.base.BaseActivity;
import com.elvelix.lock.kks.ui.function.lock.note.fragment.OpenNoteFragment;
import com.elvelix.lock.kks.ui.function.lock.note.fragment.WarnNoteFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 门锁日志：开锁记录和报警记录两页，两页都拿到首页传来的 deviceSn 与 LockInfo。
 */
public class NoteTabActivity extends BaseActivity {
    @InjectView(R.id.mytab)
    TabLayout tabLayout;
    @InjectView(R.id.viewPage)
    ViewPager viewPager;
    @InjectView(R.id.view_bar)
    View view_bar;

    /**
     * initFragments hands this same Bundle to every fragment, so it relies on initData having
     * stored the extras first.
     */
    protected Bundle arguments;
    /**
     * Parallel lists: the title at index i labels the fragment at index i, so both must grow
     * together.
     */
    protected List<Fragment> fragments = new ArrayList<>();
    protected List<String> titles = new ArrayList<>();

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // view_bar takes the status bar height, so the content starts below the transparent status
        // bar.
        int height = DisplayUtils.getStatusBarHeight(this);
        view_bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

        // The toolbar and the status bar are made transparent, with dark status-bar text.
        immersionBar.addViewSupportTransformColor(mToolbar, R.color.transparent, R.color.transparent)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .init();
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.black));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_note_tab;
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
        this.arguments = extras;
    }

    @Override
    protected void initView() {
        setTitle("操作日志");
        initFragments();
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
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        // Builds the tabs from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        // Keeps up to two pages on each side alive, so switching tabs does not rebuild the
        // fragments.
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * The default set is two pages, each given arguments; BleNoteTabActivity overrides this with a
     * single page.
     */
    protected void initFragments() {
        titles.add("开锁记录");
        titles.add("报警记录");

        OpenNoteFragment openNoteFragment = new OpenNoteFragment();
        openNoteFragment.setArguments(arguments);
        fragments.add(openNoteFragment);
        WarnNoteFragment warnNoteFragment = new WarnNoteFragment();
        warnNoteFragment.setArguments(arguments);
        fragments.add(warnNoteFragment);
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
