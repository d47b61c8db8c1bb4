/*
 * Shows an entry screen that offers login or registration, above an animated image and a
 * three-page auto-scrolling carousel. initView starts the frame animation, loadQuestions builds
 * three title/detail items from string resources and inflates one page per item, and initPager
 * turns those pages into a dot indicator and a pager adapter. The pager scrolls on a 4000 interval
 * and pauses while touched, and PageIndicatorListener restyles the dots as pages change. The login
 * and create-user handlers only open the next activity.
 */
package com.elvelix.lock.kks.ui.function.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.common.log.DisplayUtils;
import com.common.widget.gallery.AutoScrollViewPager;
import com.github.obsessive.library.event.EventMessage;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.netstatus.NetUtils;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.bean.QuestionInfo;
import com.elvelix.lock.kks.ui.base.BaseActivity;
import com.elvelix.lock.kks.ui.function.register.RegisterActivity;

import java.util.ArrayList;
import java.util.List;

public class SwitchLoginActivity extends BaseActivity implements ViewPagerAdapter.OnItemClickListener {
    @InjectView(R.id.iv_anim) ImageView iv_anim;
    @InjectView(R.id.poster_pager)AutoScrollViewPager mPosterPager;
    @InjectView(R.id.points) LinearLayout pointsLayout;
    //------------------------------------------------------------------------------Field

    private List<QuestionInfo> questions = new ArrayList<>();
    private List<View> pageViews = new ArrayList<>();
    private int pageIndex = 0;
    /**
     * One dot per page. setupPointIndicator fills this array and PageIndicatorListener restyles
     * the same instances, so both must be given this array.
     */
    private ImageView[] pointViews;
    private int currentPointIndex = 0;

    private int[] backgroundResIds = new int[]{
            R.drawable.bg_1,
            R.drawable.bg_2,
            R.drawable.bg_3
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_switch_login;
    }

    @Override
    protected void initData(Bundle data) {

    }

    @Override
    protected void onBaseEvent(EventMessage msg) {

    }

    @Override
    protected void onNetworkChanged(NetUtils.NetType type) {

    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected boolean shouldHideToolbar() {
        return false;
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
    protected View getAnchorView() {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) item behaves like back, and the event is still passed on to super
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initView() {
        // The cast requires iv_anim's layout drawable to be an AnimationDrawable, otherwise a
        // ClassCastException is thrown. loadQuestions must run before initPager, because initPager
        // builds pages and dots from questions.
        AnimationDrawable drawable = (AnimationDrawable) iv_anim.getDrawable();
        drawable.start();
        loadQuestions();
        initPager();
    }

    @Override
    protected void initListener() {

    }

    public void onLogin(View view) {
        openActivity(LoginActivity.class);
    }

    public void onCreateUser(View view) {
        openActivity(RegisterActivity.class);
    }

    public void initPager()
    {
        // Pages are rebuilt from questions, replacing the list loadQuestions made. The dot array
        // below is then sized to one slot per page.
        List<View> views = buildPageViews(questions);
        pageViews.clear();
        pageViews = views;

        pointViews = new ImageView[pageViews.size()];
        // currentPointIndex is 0 here, so dot 0 starts with the selected-page style.
        setupPointIndicator(context, questions.size(), pointsLayout, pointViews, currentPointIndex);
        setupPager(context, mPosterPager, pageViews, currentPointIndex, questions.size(), pointViews);
    }

    private void loadQuestions() {
        // Both lists are replaced with fresh ones, so repeated calls always end with exactly the
        // three items, in bg1, bg2, bg3 order.
        if (null != questions) {
            questions.clear();
        }
        pageViews = new ArrayList<>();
        questions = new ArrayList<>();
        QuestionInfo bg1 = new QuestionInfo();
        bg1.setTitle(getString(R.string.activity_splash_bg1_title));
        bg1.setDetail(getString(R.string.activity_splash_bg1_message));
        questions.add(bg1);
        QuestionInfo bg2 = new QuestionInfo();
        bg2.setTitle(getString(R.string.activity_splash_bg2_title));
        bg2.setDetail(getString(R.string.activity_splash_bg2_message));
        questions.add(bg2);
        QuestionInfo bg3 = new QuestionInfo();
        bg3.setTitle(getString(R.string.activity_splash_bg3_title));
        bg3.setDetail(getString(R.string.activity_splash_bg3_message));
        questions.add(bg3);
        pageViews = buildPageViews(questions);
    }

    /**
     * Inflates item_activa_list once per item and fills its tv_title and tv_message; the views
     * come back in item order, and an empty list yields no pages. With a null root the attach flag
     * has no effect, and the view is returned unattached.
     */
    public List<View> buildPageViews(List<QuestionInfo> questions)
    {
        List<View> pageViews = new ArrayList<View>();
        LayoutInflater layoutLoader = LayoutInflater.from(this);
        View layout = null;
        int count = questions.size();
        for (int index = 0; index < count; index++) {
            layout = layoutLoader.inflate(R.layout.item_activa_list, null, true);
            TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
            TextView tvMessage = (TextView) layout.findViewById(R.id.tv_message);
            QuestionInfo question = questions.get(index);
            tvTitle.setText(question.getTitle());
            tvMessage.setText(question.getDetail());
            pageViews.add(layout);
        }

        return pageViews;
    }

    /**
     * With one page the indicator is hidden but keeps its space. Otherwise one 25x25 px dot with
     * 8/15 px margins is added per page, all sharing one LayoutParams. The dot at currentIndex %
     * count gets the normal drawable and the rest the press drawable: count 3 and index 0 style
     * dots 0, 1, 2 as normal, press, press. pointViews needs at least count slots, and a count of
     * 0 adds nothing.
     */
    public void setupPointIndicator(Context context, int count, LinearLayout indicator, ImageView[] pointViews, int currentIndex) {
        if (count == 1) {
            indicator.setVisibility(View.INVISIBLE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(25, 25);
            params.setMargins(8, 15, 8, 15);

            for (int i = 0; i < count; i++) {
                ImageView point = new ImageView(context);
                point.setLayoutParams(params);
                pointViews[i] = point;
                if (i == (currentIndex % count)) {
                    point.setBackgroundResource(R.drawable.album_point_style_normal);
                } else {
                    point.setBackgroundResource(R.drawable.album_point_style_press);
                }
                indicator.addView(pointViews[i]);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setupPager(Context context, final AutoScrollViewPager pager, List<View> pageViews, int currentIndex, int count, ImageView[] pointViews) {
        // Full width, with a height of screen width * 10 / 45; for example, a 1080 px wide screen
        // gives a 240 px tall pager.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.getScreenWidth(context) * 10 / 45);
        pager.setLayoutParams(params);

        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(pageViews, this);
        pager.setAdapter(pagerAdapter);
        pager.setInterval(4000);
        // The listener receives the same pointViews array setupPointIndicator filled, so it
        // restyles the dots actually on screen.
        pager.addOnPageChangeListener(new PageIndicatorListener(currentIndex, count, pointViews));
        pager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_CYCLE);
        pager.setCurrentItem(0);
        pager.startAutoScroll();
        // pause auto scrolling while the user touches the pager
        pager.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Down and move stop auto-scroll, and up or cancel restart it. Returning false
                // leaves the event to the pager's own handling, so manual swiping still works.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pager.stopAutoScroll();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        pager.startAutoScroll();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        pager.stopAutoScroll();
                        break;
                }
                return false;
            }
        });

    }

    /**
     * The adapter calls this with the tapped page's index; taps currently have no effect.
     */
    @Override
    public void onItemClick(int index) {

    }

    class PageIndicatorListener implements ViewPager.OnPageChangeListener {
        ImageView[] dots;

        int currentPage;

        int pageCount;

        PageIndicatorListener(int currentPage, int count, ImageView[] dots) {
            this.currentPage = currentPage;
            this.pageCount = count;
            this.dots = dots;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // With more than one page, the selected dot gets the normal drawable and every other
            // dot the press drawable. For example, position 2 of 3 leaves dots 0 and 1 as press
            // and dot 2 as normal. With a single page the hidden indicator is left untouched, and
            // position must be a valid index into dots.
            this.currentPage = position;
            if (pageCount > 1) {
                for (int i = 0, len = pageCount; i < len; i++) {
                    dots[position].setBackgroundResource(R.drawable.album_point_style_normal);
                    if (position != i) {
                        dots[i].setBackgroundResource(R.drawable.album_point_style_press);
                    }
                }
            }
        }
    }



}
