/*
 * Lazily created singleton that builds Universal-Image-Loader DisplayImageOptions. Every option
 * set scales images exactly to the target size, decodes to RGB_565 and caches in memory. Disk
 * caching is left to the caller, and a rounded-corner displayer is optional.
 */
package com.elvelix.lock.kks.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Universal-Image-Loader 的显示参数（ImageLoader 由 LockApplication 初始化）。
 */
public class ImageOptions {

    private static ImageOptions instance;

    /**
     * synchronized makes the null check and the creation atomic, so concurrent callers always
     * receive the same instance.
     */
    public static synchronized ImageOptions getInstance(Context context) {
        if (instance == null) {
            instance = new ImageOptions();
        }
        return instance;
    }

    /**
     * @param cacheOnDisk 是否缓存到磁盘（本地文件不必）
     */
    public DisplayImageOptions getDisplayOptions(boolean cacheOnDisk) {
        return builder(cacheOnDisk).build();
    }

    /**
     * @param cornerRadius 圆角半径（px）
     */
    public DisplayImageOptions getDisplayOptions(boolean cacheOnDisk, int cornerRadius) {
        return builder(cacheOnDisk).displayer(new RoundedBitmapDisplayer(cornerRadius)).build();
    }

    private DisplayImageOptions.Builder builder(boolean cacheOnDisk) {
        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha, so transparent parts of
        // images show opaque.
        return new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(cacheOnDisk);
    }
}
