/*
 * Measures like a normal ImageView, then passes the measured size to an optional listener. It
 * remembers the last size sent, so repeated passes with the same size stay silent.
 */
package com.common.album.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that reports the size it was measured to, so a grid cell can size itself from it.
 * A size is reported once, so a listener that sets new layout params doesn't measure it again and
 * again.
 */
public class MyImageView extends ImageView {

    private OnMeasureListener onMeasureListener;
    /**
     * Both start at -1, which no measured size equals, so the first measure after a listener is
     * set is always reported.
     */
    private int reportedWidth = -1;
    private int reportedHeight = -1;

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMeasureListener(OnMeasureListener onMeasureListener) {
        this.onMeasureListener = onMeasureListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call must come first, because it is what sets the values getMeasuredWidth and
        // getMeasuredHeight return.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (onMeasureListener != null && (width != reportedWidth || height != reportedHeight)) {
            reportedWidth = width;
            reportedHeight = height;
            onMeasureListener.onMeasure(width, height);
        }
    }

    public interface OnMeasureListener {
        void onMeasure(int width, int height);
    }
}
