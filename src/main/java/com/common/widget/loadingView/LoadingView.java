/*
 * Stacks a default indeterminate ProgressBar above a line of text, both built in code and centred
 * in a vertical layout.
 */
package com.common.widget.loadingView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner above a line of text.
 */
public class LoadingView extends LinearLayout {

    private final TextView textView;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        // Kept as a field so setText can change the message; the spinner needs no reference.
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
