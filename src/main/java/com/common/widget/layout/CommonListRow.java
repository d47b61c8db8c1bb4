/*
 * Builds its three children in code rather than from a layout. The title has zero width and weight
 * 1, so it takes only the space the status text and the arrow leave, and a long status makes the
 * title narrower. The title is read once from the layout attributes; after that, only the status
 * text can be read or changed.
 */
package com.common.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.R;

/**
 * A settings row: its title (android:text in the layout) on the left, a status text and an arrow
 * on the right.
 */
public class CommonListRow extends LinearLayout {

    private final TextView statusView;

    public CommonListRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 52 and 16 are density-independent pixels converted to screen pixels, so 52 dp at density
        // 3.0 gives 156 px, and the cast truncates any fraction.
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, getResources().getDisplayMetrics()));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
        setClickable(true);

        TextView titleView = new TextView(context);
        // Reads android:text from the row's own XML attributes; a row without it gets an empty
        // title.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleView.setText(a.getText(0));
        // Returns the TypedArray to the system pool, so it must not be used after this line.
        a.recycle();
        titleView.setTextColor(getResources().getColor(R.color.common_text));
        titleView.setTextSize(16);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        statusView = new TextView(context);
        statusView.setTextColor(getResources().getColor(R.color.common_text_light));
        statusView.setTextSize(14);
        addView(statusView);

        TextView arrow = new TextView(context);
        arrow.setText(" >");
        arrow.setTextColor(getResources().getColor(R.color.common_text_light));
        addView(arrow);
    }

    public String getStatusText() {
        return statusView.getText().toString();
    }

    public void setStatusText(String text) {
        statusView.setText(text);
    }
}
