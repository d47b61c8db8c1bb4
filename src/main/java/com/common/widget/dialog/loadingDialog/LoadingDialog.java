/*
 * Inflates a fixed loading layout in the common dialog style and exposes only its message text.
 */
package com.common.widget.dialog.loadingDialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.common.R;

/**
 * A spinner with a message, shown while a request or a Bluetooth exchange runs.
 */
public class LoadingDialog extends Dialog {

    private final TextView message;

    public LoadingDialog(Context context) {
        super(context, R.style.CommonDialog);
        setContentView(R.layout.common_dialog_loading);
        // Looked up once after setContentView, so setMessage works before or after show.
        message = (TextView) findViewById(R.id.dialog_loading_message);
    }

    public void setMessage(String text) {
        message.setText(text);
    }
}
