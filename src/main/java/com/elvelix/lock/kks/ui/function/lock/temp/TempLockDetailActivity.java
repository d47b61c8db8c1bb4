/*
 * Shows a time-limited password for the device in LockInfo and counts down how long it stays
 * valid, closing the screen when time runs out. initData takes the lock info and base password
 * from the launch Bundle. initView derives the temporary password and its valid window from the
 * current epoch second via PasswordGenerator, then runs a one-second CountDownTimer and a
 * CircleProgress over the same duration. The copy button puts the password on the clipboard, and
 * the share button opens a share board whose listener sends a screenshot or a text message;
 * onDestroy cancels the timer.
 */
package com.elvelix.lock.kks.ui.function.lock.temp;

import com.github.obsessive.library.event.EventMessage;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.common.log.Logger;
import com.common.log.DisplayUtils;
import com.common.log.ToastUtils;
import com.github.obsessive.library.netstatus.NetUtils;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.bean.LockInfo;
import com.elvelix.lock.kks.util.AppUtils;
import com.elvelix.lock.kks.util.ShareHelper;
import com.elvelix.lock.kks.util.PasswordGenerator;
import com.elvelix.lock.kks.ui.base.BaseActivity;
import com.elvelix.lock.widget.view.CircleProgress;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class TempLockDetailActivity extends BaseActivity {

	@InjectView(R.id.progress)
	CircleProgress progress;
	@InjectView(R.id.view_bar)
	View view_bar;

	@InjectView(R.id.tv_device_name)
	TextView tv_device_name;

	@InjectView(R.id.tv_temp_pwd)
	TextView   tv_temp_pwd;
	@InjectView(R.id.tv_temp_time)
	TextView   tv_temp_time;
	@InjectView(R.id.btn_share)
	Button btn_share;
	@InjectView(R.id.btn_copy)
	Button btn_copy;
	/**
	 * Created in initView and cancelled in onDestroy, which also sets it back to null.
	 */
	CountDownTimer countDownTimer;
	private LockInfo lockInfo;
	private String   pwd;
	/**
	 * Text from PasswordGenerator.getValidPeriod, read only by the SMS share message.
	 */
	private String validTime;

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
	protected void initImmersionBar() {
		super.initImmersionBar();

		// view_bar is given the status bar's height so the content starts below it. The
		// LinearLayout params assume its parent is a LinearLayout.
		int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
				(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
		view_bar.setLayoutParams(params);
		// White toolbar and status bar with dark status-bar icons, so the icons stay readable on
		// the white background.
		immersionBar.addViewSupportTransformColor(
				mToolbar,
				R.color.white,
				R.color.white
		).statusBarColor(R.color.white).statusBarDarkFont(true).init();

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
	}


	@Override
	protected void initListener() {

	}

	@Override
	protected TransitionMode getTransitionMode() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_share_temp_lock;
	}

	@Override
	protected View getAnchorView() {
		return null;
	}

	@Override
	protected void initData(Bundle bundle) {
		// LockInfo may be absent (initView checks it for null), but pwd is passed straight to
		// password generation.
		lockInfo = (LockInfo) bundle.getSerializable("LockInfo");
		pwd = bundle.getString("pwd");
	}

	@Override
	protected void initView() {
		// Sets the ring to 100 before progress.start below animates it over the same duration as
		// the countdown.
		progress.setPercentage(100);
		progress.setValue(100);
		if (lockInfo != null) {
			tv_device_name.setText(lockInfo.getDeviceName());
		}
		// Seconds since the epoch. This one instant feeds the password, the remaining seconds and
		// the period text, so all three agree.
		long timestamp = System.currentTimeMillis() / 1000;
		tempPwd = PasswordGenerator.generate(pwd, timestamp, 8);
		tv_temp_pwd.setText(String.format("临时密码：%s", tempPwd));

		long validTime_s = PasswordGenerator.getValidSeconds(timestamp);
		Logger.log("------------",validTime_s+"");
		// Total length is validTime_s converted to milliseconds, with one tick per second.
		// onFinish closes the screen, so the page is gone once the password window ends.
		countDownTimer = new CountDownTimer(1000 * validTime_s, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Remaining time is split into minutes and seconds: 125000 ms gives 125 s, which
				// shows as 2 minutes 5 seconds. Below 60 s only the seconds are shown, such as 45.
				long time_s = millisUntilFinished / 1000;
				long time_m = time_s / 60;
				if (time_m >= 1) {
					tv_temp_time.setText(time_m + "分" + time_s % 60 + "秒");
				} else {
					tv_temp_time.setText("" + time_s % 60 + "秒");
				}

			}

			@Override
			public void onFinish() {
				finish();
			}
		}.start();
		validTime = PasswordGenerator.getValidPeriod(timestamp);
		progress.setDurationTime(1000 * validTime_s);
		progress.start();

	}

	/**
	 * Set in initView; copy and share read it, so both rely on initView having run.
	 */
	private String tempPwd;

	@OnClick({R.id.btn_share, R.id.btn_copy})
	public void onClick(View view) {
		// Both buttons share this handler, and the branch is picked by view id.
		if (view.getId() == R.id.btn_share) {
			ShareHelper.openShareBoard(context, ShareHelper.DEFAULT_PLATFORMS, shareBoardListener);
		} else if (view.getId() == R.id.btn_copy) {
			copyToClipboard(this, tempPwd, "密码已复制到剪贴板");
		}

	}

	private ShareBoardlistener shareBoardListener = new ShareBoardlistener() {

		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			// A null platform shares nothing. The screen is captured only after a platform is
			// picked, and platforms other than the three below do nothing.
			if (share_media != null) {
				Bitmap captureScreenBitmap = AppUtils.captureScreen(TempLockDetailActivity.this);
				UMImage image = new UMImage(TempLockDetailActivity.this, captureScreenBitmap);
				// WEIXIN and QQ receive the same screenshot image.
				if (share_media == SHARE_MEDIA.WEIXIN) {
					new ShareAction(TempLockDetailActivity.this).setPlatform(share_media)
							.withMedia(image)
							.setCallback(shareListener)
							.share();
				} else if (share_media == SHARE_MEDIA.QQ) {
					new ShareAction(TempLockDetailActivity.this).setPlatform(share_media)
							.withMedia(image)
							.setCallback(shareListener)
							.share();

				} else if (share_media == SHARE_MEDIA.SMS) {
					// SMS sends text instead of an image, filling its two %s slots with tempPwd
					// and validTime.
					new ShareAction(TempLockDetailActivity.this).setPlatform
							(share_media)
							.withText
							(String
									.format("【" + getString(R.string.company_name) + "】分享钥匙临时密码：%s,有效时间：%s " +
													"。进入示例官网了解更多http://" +
													getString(R.string.company_web),

											tempPwd, validTime))
							.setCallback(shareListener)
							.share();
				}
			}
		}
	};

	/**
	 * All four callbacks are empty, so a share's start, success, failure or cancel has no effect
	 * on this screen.
	 */
	private static UMShareListener shareListener = new UMShareListener() {
		/**
		 * @descrption 分享开始的回调
		 * @param platform 平台类型
		 */
		@Override
		public void onStart(SHARE_MEDIA platform) {

		}

		/**
		 * @descrption 分享成功的回调
		 * @param platform 平台类型
		 */
		@Override
		public void onResult(SHARE_MEDIA platform) {
		}

		/**
		 * @descrption 分享失败的回调
		 * @param platform 平台类型
		 * @param t 错误原因
		 */
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {

		}

		/**
		 * @descrption 分享取消的回调
		 * @param platform 平台类型
		 */
		@Override
		public void onCancel(SHARE_MEDIA platform) {

		}
	};

	@Override
	protected void onBaseEvent(EventMessage event) {

	}

	@Override
	protected void onNetworkChanged(NetUtils.NetType type) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks and the onFinish call to finish once the activity is
		// gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	/**
	 * Stores the text as a plain-text clip with a null label, replacing the current clip. The
	 * toast appears only when msg is neither null nor empty.
	 */
	public static void copyToClipboard(Context context, String string, String msg) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(null, string));
		if (!TextUtils.isEmpty(msg)) {
			ToastUtils.showToast(msg);
		}

	}
}
