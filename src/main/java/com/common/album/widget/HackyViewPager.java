/*
 * Overrides only the intercept step; all other touch handling is inherited from ViewPager
 * unchanged.
 */
package com.common.album.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager for zoomable PhotoViews: a pinch that leaves the pager's pointer tracking behind
 * makes it throw IllegalArgumentException, which is dropped here instead of crashing the preview.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false means the pager does not intercept, so the event goes on to the
            // child and the pinch stays with the zoomable image.
            return false;
        }
    }
}
