/*
 * Runs an intro screen made of a frame animation, an auto-scrolling pager of three text pages with
 * dot indicators, and a start button. initView starts the animation and builds the question list
 * from string resources. refreshPages then inflates one page per question, creates the matching
 * dots and wires up the pager, and PointPageListener restyles the dots as pages change. The start
 * button opens MainActivity when the application reports a logged-in user and LoginActivity
 * otherwise.
 */
package com.elvelix.lock.kks.ui.function.login;

import com.github.obsessive.library.event.EventMessage;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.common.log.DisplayUtils;
import com.common.widget.gallery.AutoScrollViewPager;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.netstatus.NetUtils;
import com.elvelix.lock.kks.LockApplication;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.bean.QuestionInfo;
import com.elvelix.lock.kks.ui.activity.MainActivity;
import com.elvelix.lock.kks.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements ViewPagerAdapter
		.OnItemClickListener {

	/**
	 * 问题列表
	 */
	private List<QuestionInfo> questions = new ArrayList<>();
	/**
	 * ViewPager展示数据
	 */
	private List<View>     pageViews   = new ArrayList<>();
	private int            currentPosition;
	/**
	 * 小广点
	 */
	private ImageView[]    dotViews;
	/**
	 * 小广点选中下标
	 */
	private int            selectedDot = 0;
	@InjectView(R.id.poster_pager)
	AutoScrollViewPager mPosterPager;
	/**
	 * 导航栏广点
	 */
	@InjectView(R.id.points)
	LinearLayout pointsLayout;
	@InjectView(R.id.iv_anim)
	ImageView iv_anim;
	@InjectView(R.id.btn_start_up)
	Button    btn_start_up;
	private int[] guideImages =
			{R.drawable.bg_1, R.drawable.bg_2, R.drawable
					.bg_3};

	@Override
	protected boolean shouldHideToolbar() {
		return false;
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
	protected void initListener() {

	}

	@Override
	protected BaseAppCompatActivity.TransitionMode getTransitionMode() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_switch_login;
	}

	@Override
	protected View getAnchorView() {
		return null;
	}

	@Override
	protected void initData(Bundle bundle) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Treats the toolbar's home/up item as a back press, then still passes the item on to the
		// superclass.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void initView() {
		((AnimationDrawable) iv_anim.getDrawable()).start();
		initQuestions();

		refreshPages();

		btn_start_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LockApplication.getInstance().isLoggedIn()) {
					openActivity(MainActivity.class);
				} else {
					openActivity(LoginActivity.class);
				}
			}
		});
	}

	public void refreshPages() {
		// Builds the fresh page views first, then empties the previous list before the field is
		// pointed at the new one.
		List<View> got = createPageViews(questions);
		pageViews.clear();
		pageViews = got;
		// createPageViews makes one view per question, so this array length matches the count
		// passed to initDots and PointPageListener.
		dotViews = new ImageView[pageViews.size()];
		initDots(context, questions.size(), pointsLayout, dotViews, selectedDot);
		setupPager(context, mPosterPager, pageViews, selectedDot, questions.size(), dotViews);

	}

	/**
	 * 初始化问题列表
	 */
	private void initQuestions() {
		// Resets both lists, then adds three QuestionInfo entries in page order, each taking its
		// title and detail from string resources.
		if (questions != null) {
			questions.clear();
		}
		pageViews = new ArrayList<>();
		questions = new ArrayList<>();

		QuestionInfo tmp;

		tmp = new QuestionInfo();
		tmp.setTitle(getString(R.string.activity_splash_bg1_title));
		tmp.setDetail(getString(R.string.activity_splash_bg1_message));
		questions.add(tmp);

		tmp = new QuestionInfo();
		tmp.setTitle(getString(R.string.activity_splash_bg2_title));
		tmp.setDetail(getString(R.string.activity_splash_bg2_message));
		questions.add(tmp);

		tmp = new QuestionInfo();
		tmp.setTitle(getString(R.string.activity_splash_bg3_title));
		tmp.setDetail(getString(R.string.activity_splash_bg3_message));
		questions.add(tmp);

		pageViews = createPageViews(questions);
	}


	public List<View> createPageViews(List<QuestionInfo> questions) {
		List<View> views = new ArrayList<>();
		LayoutInflater mLi = LayoutInflater.from(this);
		View tmp;
		QuestionInfo info;
		TextView tv_title;
		TextView tv_message;
		// Inflates one item_activa_list view per question, in list order, so an empty list yields
		// no pages. With a null root the attach flag has no effect, and each view is returned on
		// its own.
		int size = questions.size();
		for (int i = 0; i < size; i++) {
			tmp = mLi.inflate(R.layout.item_activa_list, null, true);
			tv_title = (TextView) tmp.findViewById(R.id.tv_title);
			tv_message = (TextView) tmp.findViewById(R.id.tv_message);
			info = questions.get(i);
			tv_title.setText(info.getTitle());
			tv_message.setText(info.getDetail());
			views.add(tmp);
		}
		return views;
	}

	/**
	 * 初始化点
	 */
	public void initDots(Context context, int pageCount, LinearLayout pointsLayout, ImageView[]
			dots, int page) {
		// A single page hides the dot row (INVISIBLE keeps its space) and leaves dots unfilled.
		// Otherwise each index gets a 25×25-pixel dot sharing one set of margins. The dot at page
		// % pageCount uses album_point_style_normal and the rest use album_point_style_press, so
		// with page 0 and three pages, dot 0 gets the normal style.
		if (pageCount == 1) {
			pointsLayout.setVisibility(View.INVISIBLE);
		} else {
			pointsLayout.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(25, 25);
			lp.setMargins(8, 15, 8, 15);
			ImageView imageView;
			for (int i = 0; i < pageCount; i++) {
				imageView = new ImageView(context);
				imageView.setLayoutParams(lp);
				dots[i] = imageView;
				if (i == page % pageCount) {
					imageView.setBackgroundResource(R.drawable.album_point_style_normal);
				} else {
					imageView.setBackgroundResource(R.drawable.album_point_style_press);
				}
				pointsLayout.addView(dots[i]);
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	public void setupPager(Context context, final AutoScrollViewPager mPosterPager,
	                       List<View> views,
	                       int positionOfPoint, int count, ImageView[] dots) {
		// Height is the screen width × 10 / 45 in integer pixels, multiplied first so it does not
		// truncate to zero. A 1080-pixel-wide screen gives 240.
		FrameLayout.LayoutParams param =
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams
						.MATCH_PARENT,
						DisplayUtils.getScreenWidth(context) * 10 / 45);
		mPosterPager.setLayoutParams(param);
		mPosterPager.setAdapter(new ViewPagerAdapter(views, this));
		mPosterPager.setInterval(4000);
		// The listener starts at positionOfPoint and holds the same dots array, so dot styling
		// follows page selection.
		mPosterPager.addOnPageChangeListener(new PointPageListener
				(positionOfPoint, count, dots));
		mPosterPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_CYCLE);
		mPosterPager.setCurrentItem(0);
		mPosterPager.startAutoScroll();//开始滚动
		// Down and move pause auto scrolling while the pager is touched, and up resumes it.
		// Returning false lets the pager still handle the swipe itself.
		mPosterPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mPosterPager.stopAutoScroll();//鼠标压下时停止滚动
						break;
					case MotionEvent.ACTION_UP:
						mPosterPager.startAutoScroll();//鼠标松开后开始滚动
						break;
					case MotionEvent.ACTION_MOVE:
						mPosterPager.stopAutoScroll();//鼠标拖动时停止滚动
						break;
				}
				return false;
			}
		});

	}

	@Override
	protected void onBaseEvent(EventMessage status) {

	}

	@Override
	protected void onNetworkChanged(NetUtils.NetType type) {

	}

	@Override
	public void onItemClick(int position) {

	}

	/**
	 * Keeps the dot styles in step with the selected page. It reads the dotViews and pageCount
	 * given at construction, not GuideActivity's own fields.
	 */
	class PointPageListener implements ViewPager.OnPageChangeListener {
		int         position;
		int         pageCount;
		ImageView[] dotViews;

		PointPageListener(int positionOfPoint, int count, ImageView[] dots) {
			this.position = positionOfPoint;
			this.pageCount = count;
			this.dotViews = dots;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// With more than one page, the selected dot gets album_point_style_normal and every
			// other dot gets album_point_style_press, matching the styles initDots gave at start.
			// A single page leaves the dots untouched, since initDots never created them.
			this.position = position;
			if (pageCount > 1) {
				for (int i = 0, count1 = pageCount; i < count1; i++) {
					dotViews[position].setBackgroundResource(R.drawable
							.album_point_style_normal);
					if (position != i) {
						dotViews[i].setBackgroundResource(R.drawable
								.album_point_style_press);
					}
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

}
