package com.elvelix.lock.kks.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Tidies a page that is about to close.
 */
public class PageHelper {

    /**
     * Puts the soft keyboard away, so it doesn't stay up over the page beneath.
     */
    public static void onPageClose(Context context) {
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            if (focus != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }
}
