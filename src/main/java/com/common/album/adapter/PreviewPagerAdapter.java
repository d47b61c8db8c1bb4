package com.common.album.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.common.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * 
 * 图片预览
 */
public class PreviewPagerAdapter extends PagerAdapter {

    /**
     * Shared ImageLoader singleton, so the loader and its caches are common to every page.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private ArrayList<String> paths;
    protected DisplayImageOptions displayOptions;
    /**
     * Overwritten on every createItemView, so it holds the most recently created page, which the
     * pager may create ahead of the one on screen.
     */
    private View currentView;
    private Context context;

    public PreviewPagerAdapter(ArrayList<String> paths,
            DisplayImageOptions displayOptions, Context context) {
        this.paths = paths;
        this.context = context;
        this.displayOptions = displayOptions;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createItemView(container, position);
    }

    /**
     * A new view is inflated on every call, because PagerAdapter hands no recycled view back.
     */
    public View createItemView(ViewGroup container, int position) {
        currentView = LayoutInflater.from(context).inflate(
                R.layout.album_pic_preview_viewpager_item, null);
        PhotoView view = (PhotoView) currentView
                .findViewById(R.id.preview_photoview);
        // CENTER_INSIDE shrinks large images to fit whole and centers small ones without enlarging
        // them.
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        final ProgressBar progressBar = (ProgressBar) currentView
                .findViewById(R.id.loading);

        String path = paths.get(position);

        SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // 开始加载图片
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                    FailReason failReason) {
                // 加载失败
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                    Bitmap bitmap) {
                // 加载成功
                progressBar.setVisibility(View.GONE);
            }
        };

        // An "https" path also starts with "http" and takes this branch.
        if (path.startsWith("http")) {
            imageLoader.displayImage(path, view, displayOptions,
                    imageLoadingListener);
        } else if (!path.contains("file:///")) {
            // 添加图片路径添加Scheme.FILE.wrap的前缀
            imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(path), view,
                    displayOptions, imageLoadingListener);
        } else {
            imageLoader.displayImage(path, view, displayOptions,
                    imageLoadingListener);
        }
        // Inserting at index 0 puts the new page beneath views already in the container.
        container.addView(currentView, 0);
        return currentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
