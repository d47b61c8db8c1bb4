/*
 * Keeps the birth time of each live circle in a list; a runnable that reposts itself appends a
 * time while running is true, and onDraw turns each time's age into a radius and an alpha. Circles
 * whose age reaches duration are dropped, and onDraw keeps asking for frames only while some
 * remain, so the drawing fades out by itself. running returns to false only in
 * onDetachedFromWindow. All list changes happen on the main thread, through posted runnables and
 * onDraw.
 */
package com.elvelix.lock.kks.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ripples round the lock button while it talks to the lock: from start() on, a circle is born
 * every duration / 4 at the initial radius and grows to the maximum radius over duration, fading
 * as it grows.
 */
public class WaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Birth times in milliseconds, oldest first because births only append.
     */
    private final List<Long> circles = new ArrayList<Long>();
    private Interpolator interpolator = new LinearInterpolator();
    private long duration = 2000;
    private float initialRadius;
    private float maxRadius;
    private boolean running;

    private final Runnable birth = new Runnable() {
        @Override
        public void run() {
            if (running) {
                circles.add(System.currentTimeMillis());
                invalidate();
                // With the default 2000 ms, a circle is born every 500 ms and lives 2000 ms, so at
                // most four are alive at once.
                postDelayed(this, duration / 4);
            }
        }
    };

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInitialRadius(float radius) {
        initialRadius = radius;
    }

    public void setMaxRadius(float radius) {
        maxRadius = radius;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void start() {
        if (!running) {
            running = true;
            // Runs the first birth at once, not after a delay, so a ring appears immediately.
            birth.run();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = System.currentTimeMillis();
        // Each circle overwrites the paint's alpha, so the colour's own alpha is saved here and
        // restored after the loop.
        int alpha = paint.getAlpha();
        Iterator<Long> it = circles.iterator();
        while (it.hasNext()) {
            // Age as a fraction of duration: a circle born 1000 ms ago with duration 2000 gives
            // 0.5. Changing duration later also rescales circles already alive.
            float fraction = (now - it.next()) / (float) duration;
            if (fraction >= 1f) {
                it.remove();
                continue;
            }
            float grown = interpolator.getInterpolation(fraction);
            // Fades as it grows: at 0.5 with the linear interpolator, alpha is (int)(255 * 0.5) =
            // 127 and the radius is halfway between initial and maximum.
            paint.setAlpha((int) (255 * (1f - grown)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, initialRadius + (maxRadius - initialRadius) * grown, paint);
        }
        paint.setAlpha(alpha);
        if (!circles.isEmpty()) {
            // About 60 frames a second while anything is alive; with an empty list no frame is
            // requested and drawing stops.
            postInvalidateDelayed(16);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        // Drops a pending birth so the runnable cannot fire on a detached view; clearing running
        // alone would leave one call in the queue.
        removeCallbacks(birth);
        super.onDetachedFromWindow();
    }
}
