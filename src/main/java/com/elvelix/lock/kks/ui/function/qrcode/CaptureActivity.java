/*
 * Runs a camera scanning screen. On resume it makes a CameraManager and, once the preview surface
 * exists, opens the camera and creates a CaptureActivityHandler that drives decoding; pausing
 * tears both down again. A crop frame on screen is mapped into camera-resolution coordinates
 * (cropRect) and, together with a numeric scanMode, exposed through public getters. A radio group
 * animates the frame between QR and barcode sizes and switches the mode when the animation ends.
 * Decoded text, whether from the camera or from an album image, goes through handleDecodeResult,
 * which opens URLs or returns the text to the caller.
 */
package com.elvelix.lock.kks.ui.function.qrcode;

import com.github.obsessive.library.event.EventMessage;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.InjectView;

import com.common.album.ui.SelectAlbumActivity;
import com.common.log.DisplayUtils;
import com.common.log.ToastUtils;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.utils.StringUtils;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.util.ImageOptions;
import com.elvelix.lock.kks.ui.base.BaseActivity;
import com.elvelix.lock.kks.ui.function.lock.ShareOpenLockActivity;
import com.elvelix.lock.kks.ui.function.qrcode.camera.CameraManager;
import com.elvelix.lock.kks.ui.function.qrcode.decode.BitmapDecoder;
import com.elvelix.lock.kks.ui.function.qrcode.utils.AmbientLightManager;
import com.elvelix.lock.kks.ui.function.qrcode.utils.InactivityTimer;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;

/**
 * 二维码扫描页面
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    public static final int SCAN_REQUEST_CODE = 100;

    /**
     * Null while paused; initCamera creates a new one after each resume.
     */
    private CaptureActivityHandler handler;

    /**
     * True between surfaceCreated and surfaceDestroyed. onResume uses it to decide whether to open
     * the camera at once or wait for the surface callbacks.
     */
    private boolean hasSurface;

    private InactivityTimer inactivityTimer;

    private CameraManager cameraManager;

    /**
     * Mirrors whether the torch is on, so the light button can toggle it. onPause resets it
     * because closing the camera turns the torch off.
     */
    private boolean lightOn;

    private AmbientLightManager ambientLightManager;

    SurfaceView previewView;

    ImageView errorMask;

    ImageView scanMask;

    FrameLayout cropView;

    Button lightButton;

    RadioGroup modeGroup;

    RelativeLayout container;

    /**
     * Held in camera-resolution pixels, not screen pixels. Stays null until updateCropRect first
     * succeeds.
     */
    private Rect cropRect;

    /**
     * This and the next three sizes are pixel values read from dimension resources in initView.
     * They are the start and end sizes of the mode-switch animations.
     */
    private int cropWidth = 0;

    private int cropHeight = 0;

    private int barcodeCropWidth = 0;

    private int barcodeCropHeight = 0;

    /**
     * Created again on each successful camera init and cancelled in onPause.
     */
    private ObjectAnimator scanLineAnimator = null;

    /**
     * Starts at 10004, the same value the QR branch sets when its animation ends; the barcode
     * branch sets 10005.
     */
    private int scanMode = 10004;

    @InjectView(R.id.view_bar)
    View view_bar;

    /**
     * Sizes view_bar to the status bar height so the content starts below the status bar, then
     * makes the toolbar and status bar transparent with a white title. view_bar must already be
     * injected at this point.
     */
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        int stateBarHeight = DisplayUtils.getStatusBarHeight(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, stateBarHeight);
        view_bar.setLayoutParams(params);
        immersionBar.addViewSupportTransformColor(mToolbar, R.color.transparent, R.color.transparent).statusBarColor(R.color.transparent).statusBarDarkFont(false).init();
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.white));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_qr_pic, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Lets the user pick exactly one image to decode; request code 3 is handled in
        // onActivityResult.
        if (item.getItemId() == R.id.pic) {
            Intent intent = new Intent(context, SelectAlbumActivity.class);
            intent.putExtra("maximage", 1);
            startActivityForResult(intent, 3);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    protected boolean shouldHideToolbar() {
        return true;
    }

    @Override
    protected BaseAppCompatActivity.TransitionMode getTransitionMode() {
        return BaseAppCompatActivity.TransitionMode.RIGHT;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    protected View getAnchorView() {
        return null;
    }

    /**
     * Finds the views by id and creates the helpers. hasSurface starts false, so the first
     * onResume waits for the surface callbacks instead of opening the camera.
     */
    @Override
    protected void initView() {
        setTitle("");
        previewView = (SurfaceView) findViewById(R.id.capture_preview);
        errorMask = (ImageView) findViewById(R.id.capture_error_mask);
        scanMask = (ImageView) findViewById(R.id.capture_scan_mask);
        cropView = (FrameLayout) findViewById(R.id.capture_crop_view);
        lightButton = (Button) findViewById(R.id.capture_light_btn);
        modeGroup = (RadioGroup) findViewById(R.id.capture_mode_group);
        container = (RelativeLayout) findViewById(R.id.capture_container);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        ambientLightManager = new AmbientLightManager(this);
        initCropDimensions();

        lightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cameraManager is created in onResume, so it is set whenever the button can be
                // tapped.
                if (lightOn) {
                    cameraManager.setTorch(false);
                    lightButton.setSelected(false);
                } else {
                    cameraManager.setTorch(true);
                    lightButton.setSelected(true);
                }
                lightOn = !lightOn;
            }
        });

        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Animates two scale factors from 1 to the barcode/QR size ratio and multiplies
                // them by the QR size on every frame. For example, a QR width of 240 and a barcode
                // width of 300 give a factor going from 1 to 1.25, so the width grows from 240 to
                // 300.
                if (checkedId == R.id.capture_mode_barcode) {
                    PropertyValuesHolder widthHolder = PropertyValuesHolder.ofFloat("width",
                            1f, barcodeCropWidth / (float) cropWidth);
                    PropertyValuesHolder heightHolder = PropertyValuesHolder.ofFloat("height",
                            1f, barcodeCropHeight / (float) cropHeight);
                    ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(widthHolder, heightHolder);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Float valueW = (Float) animation.getAnimatedValue("width");
                            Float valueH = (Float) animation.getAnimatedValue("height");
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cropView.getLayoutParams();
                            layoutParams.width = (int) (cropWidth * valueW);
                            layoutParams.height = (int) (cropHeight * valueH);
                            cropView.setLayoutParams(layoutParams);
                        }
                    });
                    valueAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The crop rect is recomputed only once the frame has its final size,
                            // and the mode changes at the same moment. Until the animation ends,
                            // the old mode and rect stay in use.
                            updateCropRect();
                            setScanMode(10005);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    valueAnimator.start();
                } else if (checkedId == R.id.capture_mode_qrcode) {
                    // The reverse of the barcode branch: the factors start at 1 on the barcode
                    // size and end at the QR/barcode ratio, so the frame returns to the QR size.
                    PropertyValuesHolder widthHolder = PropertyValuesHolder.ofFloat("width",
                            1f, cropWidth / (float) barcodeCropWidth);
                    PropertyValuesHolder heightHolder = PropertyValuesHolder.ofFloat("height",
                            1f, cropHeight / (float) barcodeCropHeight);
                    ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(widthHolder, heightHolder);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Float valueW = (Float) animation.getAnimatedValue("width");
                            Float valueH = (Float) animation.getAnimatedValue("height");
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cropView.getLayoutParams();
                            layoutParams.width = (int) (barcodeCropWidth * valueW);
                            layoutParams.height = (int) (barcodeCropHeight * valueH);
                            cropView.setLayoutParams(layoutParams);
                        }
                    });
                    valueAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            updateCropRect();
                            setScanMode(10004);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    valueAnimator.start();
                }
            }
        });
    }

    private void initCropDimensions() {
        cropWidth = getResources().getDimensionPixelSize(R.dimen.qrcode_crop_width);
        cropHeight = getResources().getDimensionPixelSize(R.dimen.qrcode_crop_height);
        barcodeCropWidth = getResources().getDimensionPixelSize(R.dimen.barcode_crop_width);
        barcodeCropHeight = getResources().getDimensionPixelSize(R.dimen.barcode_crop_height);
    }

    public Handler getHandler() {
        return handler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * Maps the crop view's window position and size into preview pixels by scaling with camera
     * size over container size. Multiplying before dividing keeps integer precision. Because the
     * window position is scaled by the container size, the mapping assumes the container starts at
     * the window origin. Any exception, such as a zero container size before layout, is printed
     * and leaves the previous cropRect in place.
     */
    public void updateCropRect() {
        try {
            // Resolution x and y are swapped, treating the preview as portrait. For example, a
            // 1920x1080 resolution gives cameraWidth 1080 and cameraHeight 1920.
            int cameraWidth = cameraManager.getCameraResolution().y;
            int cameraHeight = cameraManager.getCameraResolution().x;

            int[] location = new int[2];
            cropView.getLocationInWindow(location);
            int cropLeft = location[0];
            int cropTop = location[1];

            int cropWidth = cropView.getWidth();
            int cropHeight = cropView.getHeight();

            int containerWidth = container.getWidth();
            int containerHeight = container.getHeight();

            // Example: a 720x1280 container with a crop at (120, 300) sized 480x480 gives x =
            // 120*1080/720 = 180, y = 300*1920/1280 = 450, and width = height = 720. The result is
            // Rect(180, 450, 900, 1170).
            int x = cropLeft * cameraWidth / containerWidth;
            int y = cropTop * cameraHeight / containerHeight;

            int width = cropWidth * cameraWidth / containerWidth;
            int height = cropHeight * cameraHeight / containerHeight;

            setCropRect(new Rect(x, y, x + width, y + height));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh manager is made on every resume to pair with a fresh handler.
        cameraManager = new CameraManager(getApplication());

        // Cleared so initCamera builds a new handler for the new camera manager.
        handler = null;
        // If the surface survived the pause, the camera opens now. Otherwise this activity
        // registers for the callbacks, and surfaceChanged will open it.
        if (hasSurface) {
            initCamera(previewView.getHolder());
        } else {
            previewView.getHolder().addCallback(this);
        }
        inactivityTimer.onResume();

    }

    @Override
    protected void onPause() {
        // The handler is stopped before the driver closes, because quitting it stops the preview
        // and the decode thread that still use the camera.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        ambientLightManager.close();
        inactivityTimer.onPause();
        cameraManager.closeDriver();
        // The closed camera takes the torch with it.
        lightOn = false;
        lightButton.setSelected(false);
        // The callback is removed only when the surface never arrived.
        if (!hasSurface) {
            previewView.getHolder().removeCallback(this);
        }
        // Stops the endlessly repeating scan-line animation; initCamera creates a new one.
        if (scanLineAnimator != null && scanLineAnimator.isStarted()) {
            scanLineAnimator.cancel();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The inactivity timer lives from initView to destroy; pause and resume only suspend it.
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged here; initCamera later throws if it receives one.
        if (holder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        if (!hasSurface) {
            hasSurface = true;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Can fire more than once; initCamera ignores the repeats while the camera is open.
        initCamera(holder);
    }

    /**
     * URLs are opened in a viewer. Any other result goes back to the caller under
     * "BUNDLE_KEY_SCAN_RESULT" and this screen finishes. A result containing "Lockvendor_" (the prefix
     * that the share screen writes before qrCodeSn) also opens
     * ShareOpenLockActivity. The bundle must be non-null.
     */
    public void handleDecodeResult(String result, Bundle bundle) {
        inactivityTimer.onActivity();
        ambientLightManager.notifyDecoded();
        // Only non-empty text is tested as a URL. A URL is opened and this screen stays open.
        if (!StringUtils.isEmpty(result) && StringUtils.isUrl(result)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(result));
            startActivity(intent);
        } else {
            // The result goes back on the intent that launched this screen, with the decode bundle
            // extended by the text.
            Intent resultIntent = getIntent();
            bundle.putString("BUNDLE_KEY_SCAN_RESULT", result);
            resultIntent.putExtras(bundle);
            setResult(RESULT_OK, resultIntent);
            finish();
            // finish() does not end this method, so the share screen still opens after the result
            // has been set.
            if (result.contains("Lockvendor_")) {
                openActivity(ShareOpenLockActivity.class, bundle);
            }
        }
    }

    /**
     * Recomputes the crop rect now that the camera resolution is known. The scan mask then grows
     * downward from its top-left pivot, scaling Y from 0 to 1 over 2 seconds and restarting until
     * onPause cancels it.
     */
    private void startScanAnimation() {
        updateCropRect();
        errorMask.setVisibility(View.GONE);
        ViewHelper.setPivotX(scanMask, 0);
        ViewHelper.setPivotY(scanMask, 0);
        scanLineAnimator = ObjectAnimator.ofFloat(scanMask, "scaleY", 0f, 1f);
        scanLineAnimator.setDuration(2000);
        scanLineAnimator.setInterpolator(new DecelerateInterpolator());
        scanLineAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scanLineAnimator.setRepeatMode(ObjectAnimator.RESTART);
        scanLineAnimator.start();
    }

    /**
     * Callers must pass a non-null holder. If the camera is already open, the method returns
     * before touching the handler or the animation.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            // onResume cleared the handler, so each camera session gets exactly one. Constructing
            // it starts the preview and requests the first frame.
            if (handler == null) {
                handler = new CaptureActivityHandler(this, cameraManager);
            }
            // Runs after openDriver so that updateCropRect can read the camera resolution.
            startScanAnimation();
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);

        }
    }

    /**
     * Returns null until updateCropRect has run successfully at least once.
     */
    public Rect getCropRect() {
        return cropRect;
    }

    public void setCropRect(Rect cropRect) {
        this.cropRect = cropRect;
    }

    public int getScanMode() {
        return scanMode;
    }

    public void setScanMode(int scanMode) {
        this.scanMode = scanMode;
    }

    @Override
    protected void initData(Bundle extras) {

    }

    @Override
    protected void onBaseEvent(EventMessage event) {

    }

    @Override
    protected void onNetworkChanged(NetUtils.NetType netType) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected boolean isTranslucent() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results return early, so the request check below only needs the request code.
        if (resultCode != RESULT_OK)
            return;
        if (3 == requestCode && RESULT_OK == resultCode) { //相册选择
            String picUrl = data.getStringExtra("picUrl");
            if (!StringUtils.isEmpty(picUrl)) {
                // The file prefix turns the picked local path into a URI for the image loader. A
                // failed load shows nothing; only a loaded image that yields no text gets the
                // error toast.
                ImageLoader.getInstance().loadImage("file://" + picUrl, ImageOptions.getInstance(context).getDisplayOptions(false), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Both decoders run on the same bitmap. A QR result wins over a barcode
                        // result and is tagged 10001 under DECODE_MODE; a barcode-only result is
                        // tagged 10002.
                        String resultStr = new BitmapDecoder(10003).decodeBarcode(loadedImage);
                        String resultStrQR = new BitmapDecoder(10003).decodeQrCode(loadedImage);
                        if (!StringUtils.isEmpty(resultStrQR)) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("DECODE_MODE", 10001);
                            handleDecodeResult(resultStrQR, bundle);
                        } else if (!StringUtils.isEmpty(resultStr)) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("DECODE_MODE", 10002);
                            handleDecodeResult(resultStr, bundle);
                        } else {
                            ToastUtils.showToast("识别错误");
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        }
    }
}
