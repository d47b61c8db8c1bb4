package com.gyf.barlibrary;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for ImmersionBar (com.gyf.barlibrary): collects the status and navigation bar settings
 * a screen asks for and puts them on its window at init(): bar colours, dark status-bar text,
 * drawing behind the navigation bar, fitting the content below the bars, and colouring the views
 * (toolbars) that sit under the status bar.
 */
public class ImmersionBar {

    private final Activity activity;
    private int statusBarColor = android.R.color.transparent;
    private int navigationBarColor = android.R.color.black;
    private boolean fullScreen;
    private boolean darkFont;
    private boolean fitsSystemWindows;
    private boolean keyboardEnable;
    private final Map<View, Integer> viewColors = new LinkedHashMap<View, Integer>();

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity());
    }

    /** Dark status-bar text needs Android 6.0. */
    public static boolean isSupportStatusBarDarkFont() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public ImmersionBar transparentStatusBar() {
        statusBarColor = android.R.color.transparent;
        return this;
    }

    public ImmersionBar transparentNavigationBar() {
        navigationBarColor = android.R.color.transparent;
        fullScreen = true;
        return this;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        statusBarColor = colorRes;
        return this;
    }

    public ImmersionBar navigationBarColor(int colorRes) {
        navigationBarColor = colorRes;
        return this;
    }

    public ImmersionBar fullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        this.fitsSystemWindows = fits;
        return this;
    }

    /** The content is resized to stay above the soft keyboard. */
    public ImmersionBar keyboardEnable(boolean enable) {
        this.keyboardEnable = enable;
        return this;
    }

    /** Only Android 4.4 draws a navigation-bar stand-in; later versions colour the real bar. */
    public ImmersionBar navigationBarWithKitkatEnable(boolean enable) {
        return this;
    }

    /** The view is given the colour that its part of the bar shows before any transform. */
    public ImmersionBar addViewSupportTransformColor(View view, int colorBeforeRes, int colorAfterRes) {
        if (view != null) {
            // colorAfterRes is never used in this stub, unlike ImmersionBar, which blends the two
            // colours by the alpha set for such views.
            viewColors.put(view, colorBeforeRes);
        }
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // This stub sets the bar colours on every Android version, though Window.setStatusBarColor
        // exists only from 5.0; ImmersionBar checks the version first and falls back on a
        // translucent bar on 4.4.
        window.setStatusBarColor(ContextCompat.getColor(activity, statusBarColor));
        window.setNavigationBarColor(ContextCompat.getColor(activity, navigationBarColor));
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (fullScreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        if (darkFont && isSupportStatusBarDarkFont()) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        if (keyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fitsSystemWindows);
        }
        for (Map.Entry<View, Integer> entry : viewColors.entrySet()) {
            entry.getKey().setBackgroundColor(ContextCompat.getColor(activity, entry.getValue()));
        }
    }

    public void destroy() {
        viewColors.clear();
    }
}
