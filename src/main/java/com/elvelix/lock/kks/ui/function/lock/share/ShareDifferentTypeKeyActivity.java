/*
 * Shows a newly issued lock key as a QR code with a summary of its kind, and lets the user share a
 * capture of the screen. The type argument chooses the layout: 1 shows a one-time key with a use
 * count, and 2 shows a validity period. The QR image is written to a new file on a background
 * thread, which then posts message 1 to the handler; the handler loads the file into iv_qr on the
 * main thread. Sharing passes a screen capture to ShareHelper, and onActivityResult forwards
 * results to the share library.
 */
package com.elvelix.lock.kks.ui.function.lock.share;

import com.github.obsessive.library.event.EventMessage;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.common.log.DisplayUtils;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.netstatus.NetUtils;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ui.base.BaseActivity;
import com.elvelix.lock.kks.ui.function.qrcode.util.QrCodeUtils;
import com.elvelix.lock.kks.util.AppUtils;
import com.elvelix.lock.kks.util.ShareHelper;
import com.elvelix.lock.widget.view.CircleProgress;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;

import java.io.File;

public class ShareDifferentTypeKeyActivity extends BaseActivity {

    @InjectView(R.id.view_bar)
    View view_bar;
    @InjectView(R.id.tv_device_name)
    TextView tv_device_name;
    @InjectView(R.id.tv_title)
    TextView tv_title;
    @InjectView(R.id.tv_status)
    TextView tv_status;
    @InjectView(R.id.tv_count)
    TextView tv_count;
    @InjectView(R.id.tv_time)
    TextView tv_time;
    @InjectView(R.id.iv_qr)
    ImageView iv_qr;
    @InjectView(R.id.ll_time_count)
    LinearLayout ll_time_count;
    @InjectView(R.id.ll_time)
    LinearLayout ll_time;
    @InjectView(R.id.ll_count)
    LinearLayout ll_count;
    @InjectView(R.id.btn_share)
    Button btn_share;

    private String deviceName;
    private String pwd;
    private String startTime;
    private String endTime;
    private String count;
    private int type; //1 一次性 2 时效
    /**
     * Serial number encoded into the QR content. A null value is appended as the text null.
     */
    private String qrCodeSn;
    /**
     * Set in initView before the worker starts, then read by both the worker and the handler. It
     * must not change while the image is being written.
     */
    private String qrCodePath;
    private CircleProgress circleProgress;
    /**
     * Decoded on the main thread before the worker starts, so the worker sees it already loaded.
     */
    private Bitmap logoBitmap;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // the placeholder view takes the status bar's height
        int height = DisplayUtils.getStatusBarHeight(this);
        // RelativeLayout params are used here, so view_bar's parent must be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height);
        view_bar.setLayoutParams(layoutParams);
        immersionBar.addViewSupportTransformColor(mToolbar, R.color.transparent, R.color.transparent).statusBarColor(R.color.transparent).statusBarDarkFont(true).init();
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setTitleTextColor(ContextCompat.getColor(context,R.color.black));
    }

    @Override
    protected void onBaseEvent(EventMessage event) {

    }

    @Override
    protected void onNetworkChanged(NetUtils.NetType type) {

    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_different_type_key;
    }

    @Override
    protected View getAnchorView() {
        return null;
    }

    @Override
    protected void initData(Bundle arguments) {
        deviceName = arguments.getString("deviceName");
        pwd = arguments.getString("pwd");
        startTime = arguments.getString("startTime");
        endTime = arguments.getString("endTime");
        count = arguments.getString("count");
        // getInt returns 0 when type is absent, and 0 falls to the default branch.
        type = arguments.getInt("type");
        qrCodeSn = arguments.getString("qrCodeSn");
    }

    @Override
    protected void initView() {
        setTitle("分享钥匙");
        tv_device_name.setText(deviceName + "门锁钥匙");
        tv_status.setText("未领取");

        // Type 1 always shows a count of 1, whatever the count argument holds. Any value other
        // than 1 or 2 leaves the title and both rows as the layout defines them.
        switch (type) {
            case 1:
                tv_title.setText("一次性钥匙");
                ll_count.setVisibility(View.VISIBLE);
                ll_time.setVisibility(View.GONE);
                tv_count.setText("1");
                break;
            case 2:
                tv_title.setText("时效钥匙");
                ll_time.setVisibility(View.VISIBLE);
                ll_count.setVisibility(View.GONE);
                // The two strings are joined as passed, so their format comes from the caller. A
                // missing one shows as null.
                tv_time.setText(startTime + "至" + endTime);
                break;
            default:
                break;
        }

        logoBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_qr_logo, null);
        // The millisecond timestamp gives each opening its own file name, so an earlier image is
        // never overwritten.
        qrCodePath = QrCodeUtils.getQrCodeDir(context) + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
        // the QR image is written to qrCodePath off the main thread, then shown by the handler
        new Thread() {
            @Override
            public void run() {
                String content = "Lockvendor_" + qrCodeSn;
                // The square's side is half the screen width. For example, a 1080 px wide screen
                // gives a 540 x 540 image.
                int qrSize = DisplayUtils.getScreenWidth(context) / 2;
                QrCodeUtils.createQrCodeImage(content, qrSize, qrSize, logoBitmap, qrCodePath);
                // This is sent only after createQrCodeImage returns, so the handler reads a
                // finished file.
                handler.sendEmptyMessage(1);
            }
        }.start();
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // createFromPath returns null if the file cannot be decoded, which leaves iv_qr
                // without an image.
                Drawable drawable = Drawable.createFromPath(qrCodePath);
                iv_qr.setImageDrawable(drawable);
            }
        }
    };

    @Override
    protected void initListener() {

    }


    @Override
    protected boolean isTranslucent() {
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

    @OnClick(R.id.btn_share)
    public void onClick(View v) {
        // The id check limits this method to the share button.
        if (v.getId() == R.id.btn_share) {
            // The capture holds what is on screen at that moment. Sharing before the QR image
            // loads sends a picture without it.
            Bitmap bitmap = AppUtils.captureScreen(this);
            UMImage umImage = new UMImage(this, bitmap);
            ShareHelper.share(context, ShareHelper.shareType, umImage);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the share library so it can complete a share it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
