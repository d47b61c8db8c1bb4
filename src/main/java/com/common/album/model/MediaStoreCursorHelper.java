/*
 * Reads the external images table through one private query helper, which either returns every
 * image or filters on a single bucket id, always sorted newest first. getBucket walks every row
 * once, grouping images by bucket and counting both each bucket and the all-images bucket.
 * queryFirstPhoto and queryPhoto read only the file-path column from the same query. Every cursor
 * is closed after use, and a null cursor from the resolver gives an empty result instead of an
 * error.
 */
package com.common.album.model;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import com.common.album.ui.SelectAlbumActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images from the media store, newest first. The album id
 * SelectAlbumActivity.ALL_ALBUM_ID stands for all images.
 */
public class MediaStoreCursorHelper {

    /**
     * Column order matters: index 0 is the file path, 1 the bucket id and 2 the bucket name, and
     * the getString calls below read by these positions.
     */
    private static final String[] PROJECTION = {MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
    private static final String ORDER = MediaStore.Images.Media.DATE_ADDED + " DESC";

    private static Cursor query(Activity activity, String bucketId) {
        // A null id is treated like the all-albums id, which is how getBucket asks for every
        // image.
        if (bucketId == null || SelectAlbumActivity.ALL_ALBUM_ID.equals(bucketId)) {
            return activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION, null, null, ORDER);
        }
        return activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, MediaStore.Images.Media.BUCKET_ID + " = ?", new String[]{bucketId}, ORDER);
    }

    /**
     * The bucket of all images first, then one bucket per folder, in the order of their newest
     * image.
     */
    public static List<MediaStoreBucket> getBucket(Activity activity) {
        MediaStoreBucket all = new MediaStoreBucket(SelectAlbumActivity.ALL_ALBUM_ID, "All Photos");
        // Insertion order is kept, and rows arrive newest first, so each bucket lands in the order
        // of its newest image; rows from buckets B, A, B yield B then A, with counts 2 and 1.
        Map<String, MediaStoreBucket> buckets = new LinkedHashMap<String, MediaStoreBucket>();
        Cursor cursor = query(activity, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(1);
                MediaStoreBucket bucket = buckets.get(id);
                if (bucket == null) {
                    bucket = new MediaStoreBucket(id, cursor.getString(2));
                    buckets.put(id, bucket);
                }
                bucket.addPhoto();
                all.addPhoto();
            }
            cursor.close();
        }
        List<MediaStoreBucket> result = new ArrayList<MediaStoreBucket>();
        result.add(all);
        result.addAll(buckets.values());
        return result;
    }

    public static String queryFirstPhoto(Activity activity, String bucketId) {
        String path = null;
        Cursor cursor = query(activity, bucketId);
        if (cursor != null) {
            // moveToFirst is false on an empty album, which leaves the path null.
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    public static ArrayList<String> queryPhoto(Activity activity, String bucketId) {
        ArrayList<String> paths = new ArrayList<String>();
        Cursor cursor = query(activity, bucketId);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        return paths;
    }
}
