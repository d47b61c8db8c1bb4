/*
 * Draws a grey full ring, a coloured arc over it for percentage, a small title above the centre
 * and a larger line below it. Every setter except setDurationTime invalidates to redraw. start
 * animates only percentage, from its current value down to 0, over durationTime; value is never
 * animated. Sizes are all fractions of the smaller side, so the drawing scales with the view.
 */
package com.elvelix.lock.widget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A ring that shows how much of a temporary password's time is left: the filled share of the ring
 * is the percentage, the title sits above the centre and the unit text (the password) or the value
 * in it. start() empties the ring over the duration time.
 */
public class CircleProgress extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int percentage;
    private int value;
    private String titleText = "";
    private String unitText;
    private long durationTime;
    private ValueAnimator animator;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
        invalidate();
    }

    public void setValue(int value) {
        this.value = value;
        invalidate();
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
        invalidate();
    }

    public void setUnitText(String unitText) {
        this.unitText = unitText;
        invalidate();
    }

    public void setDurationTime(long durationTime) {
        this.durationTime = durationTime;
    }

    public void start() {
        // A second start cancels the running animation and restarts from the percentage reached so
        // far, not from the original one.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(percentage, 0);
        // durationTime is 0 unless setDurationTime was called, in which case the ring empties at
        // once.
        animator.setDuration(durationTime);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each animation frame goes through setPercentage, which invalidates and so
                // redraws the arc.
                setPercentage((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 320 x 400 view: size 320, stroke 20, oval from (20, 60) to (300, 340). The stroke
        // is centred on the oval's edge, so half of it (10) stays inside the view.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 16;
        ringPaint.setStrokeWidth(stroke);
        oval.set((getWidth() - size) / 2 + stroke, (getHeight() - size) / 2 + stroke,
                (getWidth() + size) / 2 - stroke, (getHeight() + size) / 2 - stroke);
        ringPaint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        // Starts at the top (-90 degrees) and sweeps clockwise 3.6 degrees per percent: 25 gives
        // 90 degrees, a quarter of the ring.
        canvas.drawArc(oval, -90, 360f * percentage / 100, false, ringPaint);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        textPaint.setTextSize(size / 12);
        canvas.drawText(titleText, cx, cy - size / 8, textPaint);
        textPaint.setTextSize(size / 7);
        // A non-null unitText wins; only when it is null does the value with a percent sign show.
        canvas.drawText(unitText != null ? unitText : value + "%", cx, cy + size / 12, textPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Cancelled so the animator does not keep updating a view no longer on screen.
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
