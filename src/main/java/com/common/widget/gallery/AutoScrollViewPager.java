/*
 * Drives paging with one main-thread Handler and a single task that reposts itself, so only one
 * timer chain exists at a time. startAutoScroll removes any pending run before posting,
 * stopAutoScroll clears both the flag and the queue, and detaching from the window stops the chain
 * so it cannot outlive the view.
 */
package com.common.widget.gallery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that turns to the next page every interval while auto scroll runs. At the last page,
 * slide-border mode 1 goes back to the first; any other mode stops there.
 */
public class AutoScrollViewPager extends ViewPager {

    public static final int SLIDE_BORDER_MODE_CYCLE = 1;

    /**
     * Milliseconds between page turns; a new value takes effect from the next post.
     */
    private long interval = 1500;
    private int slideBorderMode;
    private boolean autoScrolling;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // With fewer than two pages there is nothing to turn to, and returning without
            // reposting ends the chain until startAutoScroll runs again.
            if (!autoScrolling || adapter == null || adapter.getCount() < 2) {
                return;
            }
            int next = getCurrentItem() + 1;
            if (next >= adapter.getCount()) {
                // In any other mode the chain stops at the last page; with 3 pages it turns to 1,
                // then 2, and posts nothing more.
                if (slideBorderMode != SLIDE_BORDER_MODE_CYCLE) {
                    return;
                }
                next = 0;
            }
            setCurrentItem(next, true);
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    public void startAutoScroll() {
        handler.removeCallbacks(scrollTask);
        autoScrolling = true;
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(scrollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
