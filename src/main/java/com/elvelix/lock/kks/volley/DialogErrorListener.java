/*
 * Receives a Volley error for a request, dismisses the loading dialog if one was given, then hands
 * the VolleyError, which is an Exception, to the caller's ResultCallback.onError.
 */
package com.elvelix.lock.kks.volley;

import android.app.Dialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Dialog error listener
 */
public class DialogErrorListener implements Response.ErrorListener {

    private static final String TAG = "DialogErrorListener";

    private BaseRequest.ResultCallback callback;

    private Dialog dialog;

    public DialogErrorListener() {
    }

    public DialogErrorListener(Dialog dialog, BaseRequest.ResultCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The dialog is dismissed before the callback runs, so it closes even if onError throws.
        if (dialog != null) {
            dialog.dismiss();
        }

        callback.onError(error);


    }
}
