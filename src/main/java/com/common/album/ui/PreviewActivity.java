/*
 * Full-screen pager over the image paths passed in the "dataList" extra, with a row of dot
 * indicators beneath it. setContentView triggers initImmersionBar, which needs the layout's
 * toolbar and the support action bar, so the layout must contain common_toolbar. pointViews is
 * sized to the path count before addPageIndicators fills it, and PageChangeListener then repaints
 * the dots by index whenever a page is selected. The first dot starts out marked, matching the
 * pager's initial page.
 */
package com.common.album.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.R;
import com.common.album.adapter.PreviewPagerAdapter;
import com.common.album.widget.HackyViewPager;

import java.util.ArrayList;

public class PreviewActivity extends AbsActivity {

    private ArrayList<String> imagePaths;
    private HackyViewPager pager;
    private PreviewPagerAdapter pagerAdapter;
    //底部指示
    private ViewGroup pointContainer;
    private ImageView[] pointViews;
    private ImageView pointView;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Black status bar with light icons, with the toolbar tinted black to match.
        immersionBar.addViewSupportTransformColor(toolbar, R.color.black, R.color.black)
                .statusBarColor(R.color.black)
                .fitsSystemWindows(true)
                .statusBarDarkFont(false)
                .init();
        // Turns on the up arrow, which the base onOptionsItemSelected handles by finishing.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_pic_preview_layout);
        //初始化Toolbar
        setTitle("");
        //初始化底部指示容器
        pointContainer = (ViewGroup) findViewById(R.id.viewGroup);
        //初始化：数据
        imagePaths = this.getIntent().getStringArrayListExtra("dataList");
        //Views
        pager = (HackyViewPager) findViewById(R.id.preview_view_pager);
        pagerAdapter = new PreviewPagerAdapter(imagePaths, displayOptions, this);
        pager.setAdapter(pagerAdapter);
        // There is one indicator slot per image, so the page index can address pointViews
        // directly.
        pointViews = new ImageView[imagePaths.size()];
        addPageIndicators();
        pager.setOnPageChangeListener(new PageChangeListener());
    }

    /**
     * 各个页面对应的页面指示
     */
    private void addPageIndicators() {
        for (int i = 0; i < imagePaths.size(); i++) {
            LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each dot gets a 10 px left margin, and this params object is what addView attaches
            // below.
            margin.setMargins(10, 0, 0, 0);
            pointView = new ImageView(this);
            pointView.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
            pointViews[i] = pointView;
            if (i == 0) {
                //第一个页面需要设置为选中状态
                pointViews[i].setBackgroundResource(R.drawable.album_point_normal);
            } else {
                pointViews[i].setBackgroundResource(R.drawable.album_point_press);
            }
            //将imageView添加到ViewGroup
            pointContainer.addView(pointViews[i], margin);
        }
    }

    /**
     * 页面状态变化Listener
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * position comes from the pager, so it lies within 0 to pointViews.length − 1. For
         * example, selecting page 2 of 4 marks dot 2 and resets dots 0, 1 and 3.
         */
        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < pointViews.length; i++) {
                //当前页面对应的指示点改为普通状态
                pointViews[position].setBackgroundResource(R.drawable.album_point_normal);
                if (position != i) {
                    //其他指示点恢复为点击状态
                    pointViews[i].setBackgroundResource(R.drawable.album_point_press);
                }
            }
        }
    }
}
