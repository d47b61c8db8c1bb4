/*
 * Shows a feedback form where the user types text, attaches images picked from an album screen,
 * and submits. The add button opens the album and tells it how many of four slots are still free.
 * The picked paths are appended to the grid adapter's data, and the add button and the grid are
 * shown or hidden from the resulting count. Each grid item can remove its own image, which
 * reapplies the same visibility rules. A text watcher keeps a remaining-characters counter up to
 * date.
 */
package com.elvelix.lock.kks.ui.function.me.custom.fragment;

import com.github.obsessive.library.event.EventMessage;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.common.album.ui.SelectAlbumActivity;
import com.common.album.widget.MyImageView;
import com.common.log.ToastUtils;
import com.github.obsessive.library.adapter.ItemAdapter;
import com.github.obsessive.library.adapter.ViewHolder;
import com.github.obsessive.library.adapter.ViewHolderFactory;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.util.ImageOptions;
import com.elvelix.lock.kks.ui.base.BaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;

public class FeedBackFragment extends BaseFragment {

    @InjectView(R.id.iv_add)
    ImageView iv_add;
    @InjectView(R.id.gv_images)
    GridView gv_images;
    @InjectView(R.id.et_text_text)
    EditText et_text_text;
    @InjectView(R.id.btn_submit)
    Button btn_submit;
    @InjectView(R.id.tv_count)
    TextView tv_count;

    private ItemAdapter<String> imageAdapter = null;

    /**
     * Stays null until the first album result arrives. After that it is read from the adapter's
     * data.
     */
    private ArrayList<String> selectedImages;

    @Override
    protected void onLazyLoad() {

    }

    @Override
    protected void onPreInit(EventMessage event) {

    }

    @Override
    protected View getCustomTitleView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feed_back;
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initFragment() {
        // The adapter must exist before any album result, because onActivityResult writes into
        // imageAdapter's data.
        initImageAdapter();

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, SelectAlbumActivity.class);
                // Asks the album for the remaining slots. With 1 image already chosen it gets 4 -
                // 1 = 3; with none, or before any result, it gets 4.
                if (selectedImages != null && selectedImages.size() > 0) {

                    intent.putExtra("maximage", 4 - selectedImages.size());
                } else {
                    intent.putExtra("maximage", 4);
                }

                // Request code 1 is the one that onActivityResult accepts for this screen.
                startActivityForResult(intent, 1);
            }
        });


        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text does nothing. Otherwise a toast is shown and the host is finished,
                // which needs context to be an Activity or the cast throws.
                if (!TextUtils.isEmpty(et_text_text.getText().toString())) {
                    ToastUtils.showToast("反馈成功");
                    ((Activity) context).finish();
                }
            }
        });

        et_text_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Shows 300 minus the length, e.g. 120 characters gives "180字"; empty text gives
                // the full "300字".
                if (!TextUtils.isEmpty(text)) {
                    tv_count.setText(300 - text.length() + "字");
                } else {
                    tv_count.setText("300字");
                }
            }
        });

    }

    /**
     * Builds the grid adapter, whose items are local file paths. Each item view shows the image
     * and a delete icon tied to that item's path.
     */
    private void initImageAdapter() {
        imageAdapter = new ItemAdapter<String>(new ViewHolderFactory<String>() {

            @Override
            public ViewHolder<String> createViewHolder(int type) {

                return new ViewHolder<String>() {

                    MyImageView imageView;
                    ImageView deleteView;

                    @Override
                    public View createView(LayoutInflater inflater) {
                        View view = inflater.inflate(R.layout.item_img_feed_back, null);
                        imageView = ButterKnife.findById(view, R.id.iv_image);
                        deleteView = ButterKnife.findById(view, R.id.iv_delete);
                        return view;
                    }

                    @Override
                    public void showData(int position, final String item) {
                        // Wraps the local path in the file scheme so the image loader reads it
                        // from disk.
                        ImageLoader
                                .getInstance()
                                .displayImage(
                                        ImageDownloader.Scheme.FILE.wrap(item),
                                        imageView, ImageOptions.getInstance(context).getDisplayOptions(false));
                        // The listener is set again on every bind, so it removes the path
                        // currently shown in this possibly reused view.
                        deleteView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Removes the first equal path, so duplicate picks go away one at
                                // a time. selectedImages is non-null here because items exist only
                                // after an album result has set it.
                                selectedImages.remove(item);
                                // Going below four brings back the add button that was hidden when
                                // the count reached four. An empty list also hides the grid.
                                if (selectedImages.size() < 4) {
                                    iv_add.setVisibility(View.VISIBLE);
                                }
                                if (selectedImages.size() == 0) {
                                    gv_images.setVisibility(View.GONE);
                                }
                                imageAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                };
            }
        });
        gv_images.setAdapter(imageAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other requests, and cancelled picks, only reach super.
        if (1 == requestCode && Activity.RESULT_OK == resultCode) {
            // The key spelling must match what the album screen puts into its result.
            ArrayList<String> seletedDataList = (ArrayList<String>) data.getSerializableExtra("seletedDataList");
            imageAdapter.getData().addAll(seletedDataList);
            imageAdapter.notifyDataSetChanged();

            // Read again after the add, so the checks below count the new picks too.
            selectedImages = imageAdapter.getData();

            // Exactly four hides the add button; for example, 1 earlier image plus 3 new ones
            // gives 4.
            if (selectedImages.size() == 4) {
                iv_add.setVisibility(View.GONE);
            }
            if (selectedImages.size() > 0) {
                gv_images.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected boolean isUseEventBus() {
        return false;
    }
}
