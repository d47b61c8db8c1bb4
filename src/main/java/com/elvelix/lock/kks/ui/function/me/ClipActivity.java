/*
 * Crops a picked image into a square avatar file. initData reads the image path, initView decodes
 * a downsampled copy into a screen-wide square PhotoView, and the button calls clip. clip
 * snapshots whatever the view currently shows, scales it to 300 by 300, writes it as a JPEG in the
 * cache directory and returns that path as the result. A picture that cannot be decoded closes the
 * screen at once without setting a result.
 */
package com.elvelix.lock.kks.ui.function.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.common.log.DisplayUtils;
import com.common.log.ToastUtils;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.event.EventMessage;
import com.github.obsessive.library.netstatus.NetUtils;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ui.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import uk.co.senab.photoview.PhotoView;

/**
 * 裁剪头像：相册选中的图片（"picUrl"）放在正方形框里，可拖动缩放；确定后把框内部分存成 300x300 的 JPEG，
 * 以 "picUrl" 返回其路径。
 */
public class ClipActivity extends BaseActivity {

    /**
     * Side length, in pixels, of the saved avatar.
     */
    private static final int CLIP_SIZE = 300;

    @InjectView(R.id.view_bar)
    View view_bar;
    @InjectView(R.id.pv_clip)
    PhotoView pv_clip;
    @InjectView(R.id.btn_clip)
    Button btn_clip;

    /**
     * File path from the "picUrl" extra, passed directly to BitmapFactory.decodeFile.
     */
    private String picPath;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        view_bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight));

        immersionBar.addViewSupportTransformColor(mToolbar, R.color.white, R.color.white)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.black));
    }

    @Override
    protected void initData(Bundle extras) {
        picPath = extras.getString("picUrl");
    }

    @Override
    protected void initView() {
        setTitle("裁剪头像");
        int width = DisplayUtils.getScreenWidth(context);
        // Making the view width by width keeps the snapshot taken in clip square.
        pv_clip.setLayoutParams(new LinearLayout.LayoutParams(width, width));

        // 按屏宽取样，免得大图占满内存
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode reads only the image dimensions and returns no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picPath, options);
        // For example, a 3000x4000 photo on a 1080-wide screen gives 3000 / 1080 = 2, so every
        // second pixel is kept; an image smaller than the screen gives 0, which is raised to 1.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / Math.max(1, width));
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(picPath, options);
        // An unreadable or missing file ends the screen with no result, so the caller sees a
        // cancel.
        if (bitmap == null) {
            ToastUtils.showToast("图片读取失败");
            finish();
            return;
        }
        pv_clip.setImageBitmap(bitmap);
        // CENTER_CROP fills the square frame, so the snapshot starts with no empty borders.
        pv_clip.setScaleType(ImageView.ScaleType.CENTER_CROP);

        btn_clip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clip();
            }
        });
    }

    private void clip() {
        // Captures the view as drawn, including the user's current pan and zoom, so the visible
        // framing is what gets saved; this needs the view laid out, since a zero size would make
        // createBitmap throw.
        Bitmap frame = Bitmap.createBitmap(pv_clip.getWidth(), pv_clip.getHeight(), Bitmap.Config.ARGB_8888);
        pv_clip.draw(new Canvas(frame));
        // Scales with filtering; for example, a 1080x1080 frame is shrunk 3.6 times in each
        // direction.
        Bitmap avatar = Bitmap.createScaledBitmap(frame, CLIP_SIZE, CLIP_SIZE, true);

        // The timestamp gives each crop a new file name, so earlier crops are not overwritten.
        File file = new File(getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            avatar.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // On a write failure the screen stays open so the user can press the button again.
            ToastUtils.showToast("图片保存失败");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("picUrl", file.getAbsolutePath());
        // The caller receives the new file's absolute path under the same "picUrl" key that it
        // used to send the source image.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clip;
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
