package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for Umeng share's UMImage: an image to share, from a resource or a bitmap.
 */
public class UMImage {

    /** The bitmap given, or null for a resource */
    public final Bitmap bitmap;

    /**
     * The resource id is dropped here, unlike Umeng, which loads it.
     */
    public UMImage(Context context, int resId) {
        bitmap = null;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
