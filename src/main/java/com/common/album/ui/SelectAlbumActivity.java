/*
 * Photo grid for picking images from one album, with a camera tile at the front. With maxImage of
 * 1, tapping a photo returns it immediately through onImageClick; with a larger maxImage, a
 * toolbar with preview and send buttons appears, and the adapter's selection callback keeps
 * selectedPaths and the buttons in sync. The album button opens AlbumListActivity (request 1),
 * whose result reloads photoPaths. The camera tile starts a capture into IMAGE_DIR (request 2),
 * and the new file is inserted after the camera tile. captureName and photoPaths are saved across
 * recreation so that a capture result can still be handled.
 */
package com.common.album.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.common.R;
import com.common.album.adapter.ImageGridAdapter;
import com.common.album.model.MediaStoreCursorHelper;
import com.common.log.ToastUtils;
import com.gyf.barlibrary.ImmersionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 多相册页面
 *
 */
public class SelectAlbumActivity extends AbsActivity implements View.OnClickListener {
    //log
    private static final String LOG_TAG = "SelectAlbumActivity";
    //View
    private GridView gridView;
    private Button selectButton;
    private LinearLayout toolBar;
    private Button previewButton;
    private Button sendButton;
    private ProgressBar progressBar;
    //Tag
    public static final String ALL_ALBUM_ID = "1";
    /**
     * Marker kept at index 0 of photoPaths to stand for the camera tile.
     */
    public static final String CAMERA_TAG = "camera";
    //SDCard-Dir
    public static final String IMAGE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lock/images";
    //data
    private int maxImage;
    private String albumName = null;
    private String currentAlbumId;
    private ImageGridAdapter photoAdapter;
    private HashMap<String, ImageView> imageViews = new HashMap<String, ImageView>();
    //state
    private File captureFile;
    private String captureName;
    private ArrayList<String> photoPaths;
    private ArrayList<String> selectedPaths = new ArrayList<String>();

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            immersionBar.statusBarColor(R.color.white).statusBarDarkFont(true);
        } else {
            immersionBar.statusBarColor(R.color.black);
        }
        immersionBar.addViewSupportTransformColor(toolbar, R.color.white, R.color.white)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init();
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_pic_select_layout);
        //state----------------------------------------------------------------------------------------------------------
        currentAlbumId = SelectAlbumActivity.ALL_ALBUM_ID; //ALL
        // On recreation, the saved list and capture name are used and no query is run.
        if (savedInstanceState != null) {
            captureName = savedInstanceState.getString("fileName");
            photoPaths = (ArrayList<String>) savedInstanceState.getSerializable("dataList");
        } else {
            loadPhotos(currentAlbumId);
        }
        //extra_setting--------------------------------------------------------------------------------------------------
        maxImage = getIntent().getIntExtra(MAX_IMAGE_EXTRA, DEFAULT_MAX_IMAGE);
        // This runs after loading, so a non-empty "listPath" extra replaces the queried paths, and
        // "name" supplies the title.
        readIntent(getIntent());
        //Views----------------------------------------------------------------------------------------------------------
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("fileName", captureName);
        outState.putSerializable("dataList", photoPaths);
    }

    /**
     * 初始化Views
     */
    private void initViews() {
        toolBar = (LinearLayout) findViewById(R.id.tool_bar);
        selectButton = (Button) findViewById(R.id.tv_select_photo);
        selectButton.setOnClickListener(this);
        if (albumName != null)
            setTitle(albumName);
        else
            setTitle("图片");
        //Toolbar
        if (maxImage > 1) {
            toolBar.setVisibility(View.VISIBLE);
        } else {
            toolBar.setVisibility(View.GONE);
        }
        previewButton = (Button) findViewById(R.id.preview_btn);
        previewButton.setOnClickListener(this);
        sendButton = (Button) findViewById(R.id.send_btn);
        sendButton.setOnClickListener(this);

        //photoAdapter
        gridView = (GridView) findViewById(R.id.photo_list_gv);
        // The adapter is given the current photoPaths list together with maxImage.
        photoAdapter = new ImageGridAdapter(this, photoPaths, displayOptions, maxImage, new ImageGridAdapter.ActionListener() {
            @Override
            public void onCameraClick() {
                long timeStamp = System.currentTimeMillis();
                // The name is built from the current time in milliseconds; for example, 1234 gives
                // "nations1234.jpg".
                captureName = "nations" + timeStamp + ".jpg";
                captureFile = new File(IMAGE_DIR, captureName);
                Uri uri = Uri.fromFile(captureFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // Request code 2 routes the capture result to the camera branch of
                // onActivityResult.
                startActivityForResult(intent, 2);
            }

            @Override
            public void onImageClick(String pathName) {
                // Tapping a photo adds it, returns its path both as "picUrl" and inside
                // "seletedDataList", and closes the screen.
                selectedPaths.add(pathName);
                Bundle bundle = new Bundle();
                Intent intent = new Intent();
                bundle.putString("picUrl", pathName);
                intent.putExtras(bundle);
                intent.putExtra("seletedDataList", selectedPaths);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        gridView.setAdapter(photoAdapter);
        initAdapterCallbacks();
    }

    /**
     * 初始化/更新状态
     */
    private void initAdapterCallbacks() {

        photoAdapter.setSelectionListener(new ImageGridAdapter.SelectionListener() {

            @Override
            public void onSelectionChanged(int numSelected, String currentPathName, boolean isCurrentSelected, ArrayList<String> selectedPaths) {
                // The adapter's list replaces the field; with no selection the field becomes null,
                // which is why other code checks selectedPaths for null.
                if (selectedPaths.size() > 0) {
                    previewButton.setEnabled(true);
                    sendButton.setEnabled(true);
                    // The send button label shows the count through the photo_select_number
                    // format.
                    sendButton.setText(String.format(getString(R.string.photo_select_number), selectedPaths.size()));
                    SelectAlbumActivity.this.selectedPaths = selectedPaths;
                } else {
                    previewButton.setEnabled(false);
                    sendButton.setEnabled(false);
                    sendButton.setText(R.string.photo_select_ok);
                    SelectAlbumActivity.this.selectedPaths = null;
                }
            }
        });

    }

    /**
     * 加载图片路径，插入camera和空位置当然图片显示对应的顺序
     */
    private void loadPhotos(String albumId) {
        // The layout is the camera tag first, then the query results, then three empty strings;
        // for example, [a, b] becomes [camera, a, b, "", "", ""].
        photoPaths = MediaStoreCursorHelper.queryPhoto(this, albumId);
        photoPaths.add(0, CAMERA_TAG);
        photoPaths.add("");
        photoPaths.add("");
        photoPaths.add("");
    }

    /**
     * 获取上个Activity的数据
     */
    private void readIntent(Intent intent) {
        Bundle extra = intent.getExtras();
        if (extra != null) {
            ArrayList<String> intentData = extra.getStringArrayList("listPath");
            // A null or empty list in the extra keeps the queried paths.
            if (intentData != null && intentData.size() > 0) {
                photoPaths = intentData;
            }
            albumName = extra.getString("name");
        }
    }

    /**
     * 相册列表mAdapter中移除已选择的
     */
    private void removePath(ArrayList<String> paths, String removePath) {
        // Only the first equal entry is removed, and the break stops the loop before the shifted
        // indices matter.
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            if (!(path.equals(removePath))) {
                continue;
            } else {
                paths.remove(i);
                break;
            }
        }
    }

    /**
     * 按钮点击
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.preview_btn) {
            Intent previewIntent = new Intent(this, PreviewActivity.class);
            // "dataList" is the key that PreviewActivity reads its paths from.
            previewIntent.putStringArrayListExtra("dataList", photoAdapter.getSelectedPaths());
            startActivity(previewIntent);
        } else if (viewId == R.id.send_btn) {
            Intent intent = new Intent();
            // This may be null when nothing is selected.
            intent.putExtra("seletedDataList", selectedPaths);
            setResult(RESULT_OK, intent);
            finish();
        } else if (viewId == R.id.tv_select_photo) {
            Intent albumIntent = new Intent(this, AlbumListActivity.class);
            // Passing the open album's id lets the list close without a result when the same album
            // is tapped.
            albumIntent.putExtra("type", currentAlbumId);
            startActivityForResult(albumIntent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //1、AlbumListActivity界面的回调处理
        //2、相机拍照回调处理
        if (1 == requestCode) {
            if (resultCode == RESULT_OK) {
                if (selectedPaths != null)
                    selectedPaths.clear();
                // The old list, which the adapter holds until updatePaths, is emptied before
                // loadPhotos assigns a new one.
                photoPaths.clear();
                //1、更新adapter列表和adapter状态
                Bundle bundle = data.getExtras();
                // "type" and "name" are the keys set by AlbumListActivity.returnSelectedBucket.
                currentAlbumId = bundle.getString("type");
                albumName = bundle.getString("name");
                loadPhotos(currentAlbumId);
                photoAdapter.updatePaths(photoPaths);
                previewButton.setEnabled(false);
                sendButton.setEnabled(false);
                sendButton.setText(R.string.photo_select_ok);
                //2、adapter的回调状态更新
                initAdapterCallbacks();
                //3、更新Toolbar的标题状态
                if (albumName != null)
                    selectButton.setText(albumName);
            }
            // Result code 2 closes this screen as well, and code 3 only shows a "not yet
            // available" toast.
            if (resultCode == 2) {
                finish();
            }
            if (resultCode == 3) {
                ToastUtils.showToast("暂未开发!");
            }
        }

        if (requestCode == 2 && resultCode == RESULT_OK) {
            if (selectedPaths != null && selectedPaths.size() > 0)
                selectedPaths.clear();
            // captureName is set by onCameraClick or restored from the saved state; without it,
            // the photo's location is unknown.
            if (captureName != null && !captureName.equals("")) {
                Uri uri = Uri.fromFile(new File(IMAGE_DIR, captureName));
                // Asks the media scanner to index the new file so that later media-store queries
                // include it.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                // Index 1 places the photo right after the camera tile; for example, [camera, a]
                // becomes [camera, new, a].
                photoPaths.add(1, IMAGE_DIR + "/" + captureName);
                photoAdapter.updatePaths(photoPaths);
                previewButton.setEnabled(false);
                sendButton.setEnabled(false);
                sendButton.setText(R.string.photo_select_ok);
                initAdapterCallbacks();
            } else {
                ToastUtils.showToast("相片保存失败!");
            }
        }
    }
}
