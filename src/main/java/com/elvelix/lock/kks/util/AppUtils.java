/*
 * Static helpers that draw the current window into a new bitmap, hide the soft keyboard through
 * the system InputMethodManager, and hash strings with MD5. The hash is used both for request
 * signing and by PasswordGenerator.
 */
package com.elvelix.lock.kks.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 截屏、收起软键盘与 md5 签名。
 */
public class AppUtils {

    /**
     * 当前窗口的截图（整个 DecorView）。
     */
    public static Bitmap captureScreen(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // Before the first layout, the decor view is 0 wide or high and createBitmap throws
        // IllegalArgumentException, so call this only once the window has been laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 收起 Activity 当前焦点控件的软键盘；不是 Activity 或没有焦点时什么也不做。
     */
    public static void hideKeyboard(Context context) {
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            if (focus != null) {
                // A window token is required because hideSoftInputFromWindow acts on the window
                // that owns the focused view.
                inputMethodManager(context).hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }

    public static void hideSoftInput(Context context, EditText editText) {
        // Unlike hideKeyboard, this works from any Context and uses the given field's window token
        // whether or not the field has focus.
        inputMethodManager(context).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private static InputMethodManager inputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * UTF-8 字节的 md5，32 位小写十六进制。
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 reads the digest as a positive number. %032x restores the leading zeros the
            // number drops, so a digest starting with byte 0x0a still yields 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not reached in practice.
            throw new IllegalStateException(e);
        }
    }
}
