/*
 * Album picker that lists media-store buckets, showing each bucket's first photo, its name and its
 * photo count. Buckets are queried once into the static cachedBuckets, which all instances share,
 * and each onStart copies them into the list that the adapter renders. The caller passes the open
 * album's id as the "type" extra. Tapping another bucket returns its id and label through
 * setResult, while tapping the open album or either overlay view just finishes with no result set.
 * Both entering and leaving use the bottom_in/bottom_out animation pair.
 */
package com.common.album.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.album.model.MediaStoreBucket;
import com.common.album.model.MediaStoreCursorHelper;
import com.github.obsessive.library.R;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class AlbumListActivity extends AbsActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * 类变量
     */
    public static List<MediaStoreBucket> cachedBuckets;
    //Root
    private ListView listView;
    private BucketAdapter bucketAdapter;
    private View overlayLeft;
    private View overlayRight;
    //state
    private String currentAlbumId;
    /**
     * The adapter holds this same list instance, so refreshBuckets has to mutate it in place
     * rather than assign a new list.
     */
    private ArrayList<MediaStoreBucket> buckets = new ArrayList<MediaStoreBucket>();

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Dark status bar icons, applied on top of the base bar setup.
        immersionBar.statusBarDarkFont(true).init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so that the opening transition uses the bottom animations.
        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
        super.onCreate(savedInstanceState);
        setContentView(com.common.R.layout.album_pic_list_layout);
        //state
        currentAlbumId = getIntent().getStringExtra("type");

        listView = (ListView) findViewById(com.common.R.id.chance_photo_lv);
        bucketAdapter = new BucketAdapter(activity, buckets);
        listView.setAdapter(bucketAdapter);
        listView.setOnItemClickListener(this);

        overlayLeft = findViewById(com.common.R.id.view1);
        overlayRight = findViewById(com.common.R.id.view2);
        overlayLeft.setOnClickListener(this);
        overlayRight.setOnClickListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the list is re-synced after returning to the screen, but only
        // from the cache.
        refreshBuckets();
    }

    /**
     * 刷新AdapterView
     */
    private void refreshBuckets() {
        List<MediaStoreBucket> buckets = getBuckets();
        // A null or empty result leaves the current rows untouched rather than blanking the list.
        if (buckets != null && !buckets.isEmpty()) {
            this.buckets.clear();
            this.buckets.addAll(buckets);
            bucketAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取
     */
    public List<MediaStoreBucket> getBuckets() {
        // The query runs only while cachedBuckets is null, so a null result is retried on the next
        // call, and once a list is stored every later instance reuses it.
        if (cachedBuckets == null)
            cachedBuckets = MediaStoreCursorHelper.getBucket(activity);
        return cachedBuckets;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // view1 and view2 are the areas around the list, so tapping either one dismisses the
        // picker.
        if (viewId == com.common.R.id.view1 || viewId == com.common.R.id.view2) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Overriding finish lets every exit path, including the result path in
        // returnSelectedBucket, use the same animation.
        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MediaStoreBucket item = (MediaStoreBucket) parent.getItemAtPosition(position);
        String bucketId = item.getId();
        // Choosing the album already open closes the screen without calling setResult, so the
        // caller sees RESULT_CANCELED and keeps its grid.
        if (item == null || bucketId.equals(currentAlbumId)) {
            finish();
        } else {
            returnSelectedBucket(item);
        }
    }

    /**
     * 回调给SelectAlbumActivity
     */
    private void returnSelectedBucket(MediaStoreBucket bucket) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The bucket of all images is labelled with last_albums instead of its own name.
        if (bucket.getId().equals(SelectAlbumActivity.ALL_ALBUM_ID)) {
            bundle.putString("name", getString(com.common.R.string.last_albums));
        } else {
            bundle.putString("name", bucket.getName());
        }
        // "type" carries the bucket id that SelectAlbumActivity reads back for request code 1 and
        // passes to loadPhotos.
        bundle.putString("type", bucket.getId());
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    private class BucketAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<MediaStoreBucket> buckets;

        public BucketAdapter(Context context, ArrayList<MediaStoreBucket> buckets) {
            super();
            this.context = context;
            this.buckets = buckets;
        }

        @Override
        public int getCount() {
            return buckets.size();
        }

        @Override
        public Object getItem(int position) {
            return buckets.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position serves as one.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AlbumItemHolder holder;
            // Rows are inflated only when there is no view to recycle, and the holder stored in
            // the tag skips the findViewById calls on reuse.
            if (convertView == null) {
                holder = new AlbumItemHolder();
                convertView = LayoutInflater.from(context).inflate(com.common.R.layout.album_pic_folder_item, null);
                holder.thumbnail = (ImageView) convertView.findViewById(com.common.R.id.item_album_iv);
                holder.title = (TextView) convertView.findViewById(com.common.R.id.item_album_tv);
                holder.count = (TextView) convertView.findViewById(com.common.R.id.item_album_num_tv);
                convertView.setTag(holder);
            } else {
                holder = (AlbumItemHolder) convertView.getTag();
            }

            MediaStoreBucket bucket = buckets.get(position);
            String bucketId = bucket.getId();
            //缩略图
            String firstPhotoPath = MediaStoreCursorHelper.queryFirstPhoto((Activity) context, bucketId);
            if (firstPhotoPath != null) {
                // The raw file path is wrapped in the loader's file scheme so that the image is
                // read from local storage.
                imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(firstPhotoPath), holder.thumbnail, displayOptions);
            }
            //名称
            String bucketName = bucket.getName();
            // Any name containing "All Photos" is shown as last_albums, matching how the
            // ALL_ALBUM_ID bucket is labelled in returnSelectedBucket.
            if (bucketName.contains("All Photos")) {
                holder.title.setText(com.common.R.string.last_albums);
            } else {
                holder.title.setText(bucketName);
            }
            //数目
            holder.count.setText(bucket.getCount() + "张");
            return convertView;
        }
    }

    /**
     * Caches a row's three child views.
     */
    class AlbumItemHolder {
        ImageView thumbnail;
        TextView title;
        TextView count;
    }
}
