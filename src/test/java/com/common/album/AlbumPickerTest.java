/*
 * Robolectric tests for the album picker and album list, run against an in-memory images table
 * served as the media store. Before each test three images go into two folders with increasing
 * date_added, and the static bucket cache is cleared so results come from these rows. The tests
 * check grid order, folder grouping and counts, the selection maximum and result extras, per-image
 * check state in recycled cells, and the single-image mode.
 */
package com.common.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.R;
import com.common.album.ui.AlbumListActivity;
import com.common.album.ui.SelectAlbumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AlbumPickerTest {

    /** The device's media store: one images table, queried as the app queries it. */
    public static class MediaProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path makes an in-memory database that lives only as long as this provider.
            db = SQLiteDatabase.create(null);
            // Column names match the MediaStore.Images.Media constants used by addImage, so the
            // app's projections and orderings work on this table.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT,"
                    + " bucket_display_name TEXT, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI is ignored, so every media URI queried reaches this one table; projection,
            // selection and sort order go through unchanged.
            return db.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the given URI with the new row id appended.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void putImagesInMediaStore() {
        // Registered under the media store's authority, so the resolver routes
        // EXTERNAL_CONTENT_URI here.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        // a, b, c are added with date_added 1, 2, 3, so newest first is c, b, a; a and c share
        // bucket 11.
        addImage("/sdcard/DCIM/Camera/a.jpg", "11", "Camera", 1);
        addImage("/sdcard/Pictures/Screenshots/b.png", "22", "Screenshots", 2);
        addImage("/sdcard/DCIM/Camera/c.jpg", "11", "Camera", 3);
        // The list screen caches buckets in a static field, which would otherwise carry over
        // between tests.
        AlbumListActivity.cachedBuckets = null;
    }

    private void addImage(String path, String bucketId, String bucketName, long added) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucketName);
        values.put(MediaStore.Images.Media.DATE_ADDED, added);
        // A fresh activity is created only for its content resolver.
        Robolectric.setupActivity(Activity.class).getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private SelectAlbumActivity openPicker(int max) {
        Intent intent = new Intent().putExtra(SelectAlbumActivity.MAX_IMAGE_EXTRA, max);
        SelectAlbumActivity picker = Robolectric.buildActivity(SelectAlbumActivity.class, intent).setup().get();
        // Runs work posted to the main looper so the images are loaded before the test reads the
        // grid.
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    private void tapImage(GridView grid, int position) {
        // Taps the image inside the cell, which is what toggles the check, not the cell itself.
        grid.getChildAt(position).findViewById(R.id.child_image).performClick();
    }

    @Test
    public void gridListsNewestFirstAfterTheCameraTile() {
        GridView grid = openPicker(9).findViewById(R.id.photo_list_gv);
        // Position 0 is the camera tile; the images follow by date_added descending.
        assertEquals(Arrays.asList("camera", "/sdcard/DCIM/Camera/c.jpg", "/sdcard/Pictures/Screenshots/b.png",
                "/sdcard/DCIM/Camera/a.jpg"), Arrays.asList(grid.getAdapter().getItem(0), grid.getAdapter().getItem(1),
                grid.getAdapter().getItem(2), grid.getAdapter().getItem(3)));
    }

    @Test
    public void albumsGroupImagesByFolderAndPickingOneReturnsIt() {
        AlbumListActivity albums = Robolectric.buildActivity(AlbumListActivity.class,
                new Intent().putExtra("type", SelectAlbumActivity.ALL_ALBUM_ID)).setup().get();
        ListView list = albums.findViewById(R.id.chance_photo_lv);
        shadowOf(Looper.getMainLooper()).idle();
        // One row for all images plus one per folder: Camera and Screenshots.
        assertEquals(3, list.getAdapter().getCount());
        TextView camera = list.getChildAt(1).findViewById(R.id.item_album_tv);
        TextView cameraCount = list.getChildAt(1).findViewById(R.id.item_album_num_tv);
        assertEquals("Camera", camera.getText().toString());
        // Camera holds a and c; row 0 counts all three images.
        assertEquals("2张", cameraCount.getText().toString());
        assertEquals("3张", ((TextView) list.getChildAt(0).findViewById(R.id.item_album_num_tv)).getText().toString());

        // Row 2 is Screenshots, so the result carries its bucket id and display name.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent result = shadowOf(albums).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(albums).getResultCode());
        assertEquals("22", result.getStringExtra("type"));
        assertEquals("Screenshots", result.getStringExtra("name"));
    }

    @Test
    public void pickedPathsGoBackToTheCallerAndTheMaximumIsKept() {
        SelectAlbumActivity picker = openPicker(2);
        GridView grid = picker.findViewById(R.id.photo_list_gv);
        // Taps c (position 1), then a (position 3); the third tap, on b, exceeds the maximum of 2
        // and only shows the toast.
        tapImage(grid, 1);
        tapImage(grid, 3);
        tapImage(grid, 2);
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());

        picker.findViewById(R.id.send_btn).performClick();
        assertTrue(picker.isFinishing());
        ArrayList<String> picked = shadowOf(picker).getResultIntent().getStringArrayListExtra("seletedDataList");
        // Paths come back in tap order, and the refused b is absent.
        assertEquals(Arrays.asList("/sdcard/DCIM/Camera/c.jpg", "/sdcard/DCIM/Camera/a.jpg"), picked);
    }

    /** The grid hands a checked cell's view to another image on scrolling, and back again. */
    @Test
    public void aRecycledCellShowsEachImagesOwnCheck() {
        GridView grid = openPicker(9).findViewById(R.id.photo_list_gv);
        tapImage(grid, 1);
        View cell = grid.getChildAt(1);
        // Rebinds the checked cell to position 3 (a, unchecked); the checkbox and mask must follow
        // the image, not the reused view.
        grid.getAdapter().getView(3, cell, grid);
        assertFalse(((CheckBox) cell.findViewById(R.id.child_checkbox)).isChecked());
        assertEquals(View.GONE, cell.findViewById(R.id.child_image_selected_mask).getVisibility());
        grid.getAdapter().getView(1, cell, grid);
        assertTrue(((CheckBox) cell.findViewById(R.id.child_checkbox)).isChecked());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.child_image_selected_mask).getVisibility());
    }

    @Test
    public void aSingleImagePickerReturnsTheTappedImageAtOnce() {
        SelectAlbumActivity picker = openPicker(1);
        // Position 2 is b; with a maximum of 1, one tap finishes the picker with picUrl and no
        // send step, and the toolbar is not shown.
        tapImage((GridView) picker.findViewById(R.id.photo_list_gv), 2);
        assertTrue(picker.isFinishing());
        assertEquals("/sdcard/Pictures/Screenshots/b.png", shadowOf(picker).getResultIntent().getStringExtra("picUrl"));
        assertFalse(picker.findViewById(R.id.tool_bar).isShown());
    }
}
