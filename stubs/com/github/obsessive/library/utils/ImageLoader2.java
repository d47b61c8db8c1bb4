package com.github.obsessive.library.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * Stand-in for the obsessive base library's image helper: hands each load on to Universal Image
 * Loader, configuring it on first use if the application has not.
 */
public class ImageLoader2 {

    private static final ImageLoader2 INSTANCE = new ImageLoader2();

    public static ImageLoader2 getInstance() {
        return INSTANCE;
    }

    private ImageLoader loader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return loader;
    }

    public void loadImage(Context context, String url, ImageView imageView) {
        loader(context).displayImage(url, imageView);
    }

    public void loadDrawable(Context context, int resId, ImageView imageView) {
        loader(context).displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(resId)), imageView);
    }
}
