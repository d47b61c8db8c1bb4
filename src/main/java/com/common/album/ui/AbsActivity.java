/*
 * Base activity for the album screens. onCreate gets the shared ImageLoader and builds display
 * options that scale exactly, decode as RGB_565, use placeholder and error drawables, and cache in
 * memory only. setContentView then finds the optional common_toolbar, makes it the support action
 * bar and calls initImmersionBar, which subclasses override to style the status bar. Subclasses
 * must call setContentView after super.onCreate, because immersionBar is assigned only on that
 * path and onDestroy uses it.
 */
package com.common.album.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.common.R;
import com.gyf.barlibrary.ImmersionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public abstract class AbsActivity extends AppCompatActivity {

    public static final String MAX_IMAGE_EXTRA = "maximage";
    public static final int DEFAULT_MAX_IMAGE = 9;
    /**
     * Holds this activity as a Context for subclasses; AlbumListActivity passes it to its adapter
     * and to the cursor helper.
     */
    protected AbsActivity activity = null;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions displayOptions;
    protected Toolbar toolbar;
    public ImmersionBar immersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        //初始化：ImageLoader
        imageLoader = ImageLoader.getInstance();
        //获取Options
        displayOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.album_pic_no_photo)
                .showImageOnFail(R.drawable.album_pic_error)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .build();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The toolbar lookup needs the inflated layout, and initImmersionBar runs last so that
        // overrides can already use toolbar and getSupportActionBar().
        super.setContentView(layoutResID);
        //初始化：Toolbar
        toolbar = ButterKnife.findById(this, R.id.common_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        //initImmersionBar
        initImmersionBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        immersionBar.destroy();
        // Emptying the shared memory cache on every destroy drops thumbnails decoded by any
        // screen.
        imageLoader.getMemoryCache().clear();
    }

    /**
     * 初始化setImmersionBar
     */
    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the toolbar's up arrow, so pressing it closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
