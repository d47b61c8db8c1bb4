/*
 * Builds a dialog from a fixed layout and keeps its views in an inner holder whose fields are
 * looked up when the holder is created. The constructor must set the content view before creating
 * the holder, because the holder's field initialisers call findViewById on the dialog. The button
 * click handlers are installed once in the constructor and read the current confirm and cancel
 * listener fields, so those can be set or replaced at any time before a click.
 */
package com.common.widget.dialog.loadingDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.R;

/**
 * A title, a message (or a custom view) and a confirm and a cancel button. Confirm only calls its
 * listener, so a listener that returns early keeps the dialog open; with no listener it closes the
 * dialog. Cancel closes the dialog, then calls its listener.
 */
public class ConfirmDialog extends Dialog {

    private final ViewHolder viewHolder;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    public ConfirmDialog(Context context) {
        super(context, R.style.CommonDialog);
        setContentView(R.layout.common_dialog_confirm);
        // Must follow setContentView; created earlier, every holder field would be null.
        viewHolder = new ViewHolder();
        viewHolder.buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        viewHolder.buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the cancel listener runs with the dialog already closed,
                // so it cannot keep the dialog open.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
    }

    /**
     * Sizes the dialog to four fifths of the screen width.
     */
    public void init() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Integer maths multiplies before dividing, so a screen 1080 px wide gives 1080 * 4 / 5 =
        // 864 px.
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }

    public void setMessage(String message) {
        // Makes the message visible again in case hideMessage ran earlier.
        viewHolder.message.setVisibility(View.VISIBLE);
        viewHolder.message.setText(message);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    public void hideTitle() {
        viewHolder.title.setVisibility(View.GONE);
    }

    public void hideMessage() {
        viewHolder.message.setVisibility(View.GONE);
    }

    public void showPositiveButton() {
        viewHolder.buttonConfirm.setVisibility(View.VISIBLE);
    }

    public void showNegativeButton() {
        viewHolder.buttonCancel.setVisibility(View.VISIBLE);
    }

    public void setCustomView(View view) {
        // Clears the container first, so repeated calls replace the custom view instead of
        // stacking them.
        viewHolder.custom.removeAllViews();
        viewHolder.custom.addView(view);
    }

    public ViewHolder getViewHolder() {
        return viewHolder;
    }

    /**
     * A non-static inner class, so its field initialisers can reach the enclosing dialog's
     * findViewById.
     */
    public class ViewHolder {
        private final TextView title = (TextView) findViewById(R.id.dialog_title);
        private final TextView message = (TextView) findViewById(R.id.dialog_message);
        private final FrameLayout custom = (FrameLayout) findViewById(R.id.dialog_custom);
        private final Button buttonConfirm = (Button) findViewById(R.id.dialog_confirm);
        private final Button buttonCancel = (Button) findViewById(R.id.dialog_cancel);

        public Button getButtonCancel() {
            return buttonCancel;
        }
    }
}
