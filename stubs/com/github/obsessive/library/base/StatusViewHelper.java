package com.github.obsessive.library.base;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Part of the obsessive base library stand-in: shows a loading, error or custom view in place of a
 * screen's target view (or over its content when it names none) and puts the target back.
 */
class StatusViewHelper {

    private View shown;
    private View hiddenTarget;

    void showLoading(Activity activity, View target, String message) {
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.addView(new ProgressBar(activity));
        if (message != null) {
            box.addView(textView(activity, message));
        }
        show(activity, target, box);
    }

    void showMessage(Activity activity, View target, String message, final View.OnClickListener listener) {
        TextView text = textView(activity, message);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        show(activity, target, text);
    }

    void show(Activity activity, View target, View statusView) {
        hide();
        statusView.setBackgroundColor(Color.argb(0xCC, 0xFF, 0xFF, 0xFF));
        if (target != null && target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            parent.addView(statusView, parent.indexOfChild(target), target.getLayoutParams());
            target.setVisibility(View.GONE);
            hiddenTarget = target;
        } else {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            content.addView(statusView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        shown = statusView;
    }

    void hide() {
        if (shown != null && shown.getParent() != null) {
            ((ViewGroup) shown.getParent()).removeView(shown);
        }
        if (hiddenTarget != null) {
            hiddenTarget.setVisibility(View.VISIBLE);
        }
        shown = null;
        hiddenTarget = null;
    }

    private static TextView textView(Activity activity, String message) {
        TextView text = new TextView(activity);
        text.setText(message);
        text.setTextColor(Color.DKGRAY);
        text.setGravity(Gravity.CENTER);
        text.setPadding(32, 24, 32, 24);
        return text;
    }
}
