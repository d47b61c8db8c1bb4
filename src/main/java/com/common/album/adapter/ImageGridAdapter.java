/*
 * Binds a list of image paths to grid cells that each hold a thumbnail, a selection mask and a
 * disabled checkbox, where the path "camera" shows a fixed icon instead of a file. A thumbnail
 * click either goes to ActionListener (the camera entry, or any image when maxCount is 1) or, in
 * multi-pick, appends the path to selectedPaths and reports it to SelectionListener. A mask click
 * removes the path again. The checkbox listener records each position's state in checkedStates,
 * and getView reads that map back when a recycled cell is bound. Multi-pick clicks call
 * selectionListener directly, so setSelectionListener must run before the grid is used that way.
 */
package com.common.album.adapter;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.common.R;
import com.common.log.ToastUtils;
import com.common.album.widget.MyImageView;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * GridView选择图片适配器
 * 
 * 
 */
public class ImageGridAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Called after each multi-pick add or mask removal, with the live selectedPaths list.
     */
    private SelectionListener selectionListener;
    private List<String> paths;
    /**
     * Keyed by adapter position and written only by the checkbox listener. A position with no
     * entry reads as unchecked.
     */
    private HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
    /**
     * Paths in the order they were picked. Its size is the count checked against maxCount.
     */
    private ArrayList<String> selectedPaths = new ArrayList<String>();
    /**
     * A value of 1 switches to single-pick, where a click goes to onImageClick and nothing is
     * recorded; any other value caps selectedPaths.
     */
    private int maxCount;
    private ActionListener actionListener;

    protected LayoutInflater inflater;
    private DisplayImageOptions displayOptions;

    private Context context;

    private ImageLoader imageLoader;

    /**
     * Width and height from the most recent measure callback of any cell's image.
     */
    private Point measuredSize = new Point(0, 0);

    /**
     * Keeps the given list by reference, so updatePaths or notifyDataSetChanged is needed before
     * changes to it show.
     */
    public ImageGridAdapter(Context c, List<String> paths,
            DisplayImageOptions displayOptions, int maxCount,
            ActionListener actionListener) {
        this.paths = paths;
        this.context = c;
        inflater = LayoutInflater.from(c);
        imageLoader = ImageLoader.getInstance();
        this.displayOptions = displayOptions;
        this.maxCount = maxCount;
        this.actionListener = actionListener;
    }

    /**
     * A null list keeps the current paths but still refreshes the grid.
     */
    public void updatePaths(List<String> imagePaths) {
        if (imagePaths != null) {
            this.paths = imagePaths;
        }
        notifyDataSetChanged();
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Created once per inflated cell and stored as its tag, so recycled cells skip the
     * findViewById lookups.
     */
    public static class ViewHolder {
        public MyImageView image;
        public ImageView selectedMask;
        public CheckBox checkBox;
    }

    public int getCount() {
        return paths.size();
    }

    public Object getItem(int position) {
        return this.paths.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds in order: reuse or inflate the cell, detach the old checkbox listener, restore the
     * check state, load the image, sync the mask, then attach fresh click and check listeners that
     * capture this position and path.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final String path = this.paths.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.album_pic_item, null);
            holder = new ViewHolder();
            holder.image = (MyImageView) convertView.findViewById(R.id.child_image);
            holder.selectedMask = (ImageView) convertView.findViewById(R.id.child_image_selected_mask);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.child_checkbox);

            final ViewHolder itemHolder = holder;
            // Registered only when the cell is inflated. It forces the image and mask to a square
            // of the measured width, so a 120 by 90 measure gives 120 by 120.
            holder.image.setOnMeasureListener(new MyImageView.OnMeasureListener() {
                public void onMeasure(int width, int height) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, width);
                    itemHolder.image.setLayoutParams(layoutParams);
                    itemHolder.selectedMask.setLayoutParams(layoutParams);
                    measuredSize.set(width, height);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.image.setTag(path);
        // A disabled checkbox ignores touches, so its state changes only through the code in this
        // adapter.
        holder.checkBox.setEnabled(false);
        // The listener still holds the recycled view's previous position, so it is dropped before
        // the check is set for this one.
        holder.checkBox.setOnCheckedChangeListener(null);
        // With nothing selected, every bound cell starts unchecked, including the camera cell.
        if (1 > selectedPaths.size()) { // 没有已选中的图片时取消勾选
            holder.checkBox.setChecked(false);
        }

        // 显示图片
        if (!TextUtils.isEmpty(path)) {
            if (path.equals("camera")) {
                holder.image.setImageResource(R.drawable.album_icon_img_camera);
            } else {
                // The listener is detached at this point, so restoring the state does not write
                // back to checkedStates or replay the animation.
                holder.checkBox.setChecked(checkedStates.containsKey(position) ? checkedStates.get(position) : false);
                imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(path), holder.image, displayOptions);
            }
            holder.image.setVisibility(View.VISIBLE);
        } else {
            holder.image.setVisibility(View.INVISIBLE);
        }
        // The mask follows the checkbox after it has been restored, so a recycled cell does not
        // keep another position's mask.
        holder.selectedMask.setVisibility(holder.checkBox.isChecked() ? View.VISIBLE : View.GONE);

        // 设置事件响应
        final ViewHolder clickHolder = holder;
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (path.equals("camera")) {
                    actionListener.onCameraClick();
                } else if (1 == maxCount) {
                    actionListener.onImageClick(path);
                } else {
                    // 确定是否已选满
                    if (selectedPaths.size() >= maxCount) {
                        ToastUtils.showToast(String.format(context.getString(R.string.photos_entry_overbrim), maxCount));
                        return;
                    }
                    clickHolder.selectedMask.setVisibility(View.VISIBLE);
                    // This fires the checkbox listener attached below, which records the position
                    // in checkedStates.
                    clickHolder.checkBox.setChecked(true);
                    selectedPaths.add(path);
                    selectionListener.onSelectionChanged(position, path, true, selectedPaths);
                }
            }
        });

        holder.selectedMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                clickHolder.selectedMask.setVisibility(View.GONE);
                clickHolder.checkBox.setChecked(false);
                // Removes the first matching occurrence of the path. The unchecked state is
                // recorded through the checkbox listener.
                selectedPaths.remove(path);
                selectionListener.onSelectionChanged(position, path, false, selectedPaths);
            }
        });

        // 设置复选框点击监听
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Animates unless this position is already recorded as checked: an absent or false
                // entry pops the checkbox, a true entry does not.
                if (!(checkedStates.containsKey(position) && checkedStates.get(position).booleanValue())) {
                    animateView(clickHolder.checkBox);
                }

                checkedStates.put(position, isChecked);
                if (isChecked) {
                    clickHolder.selectedMask.setVisibility(View.VISIBLE);
                } else {
                    clickHolder.selectedMask.setVisibility(View.GONE);
                }
            }
        });
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.child_image) {
        } else if (id == R.id.child_image_selected_mask) {
        } else if (id == R.id.child_checkbox) {
        }
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Scales both axes together through 14 keyframes, rising from 0.5 to 1.3 and settling back to
     * 1.0 within 150 ms.
     */
    private void animateView(View v) {
        // 执行缩放动画
        float[] scale = new float[] { 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f };
        AnimatorSet as = new AnimatorSet();
        ObjectAnimator av0 = ObjectAnimator.ofFloat(v, "scaleX", scale);
        ObjectAnimator av1 = ObjectAnimator.ofFloat(v, "scaleY", scale);
        as.playTogether(av0, av1);
        as.setDuration(150);
        as.start();
    }

    // 由于GridView的item会重用,这里获得已选择的图片的Position
    public List<Integer> getCheckedPositions() {
        List<Integer> checkedImagePositions = new ArrayList<Integer>();
        for (Map.Entry<Integer, Boolean> state : checkedStates.entrySet()) {
            if (state.getValue()) {
                checkedImagePositions.add(state.getKey());
            }
        }
        return checkedImagePositions;
    }

    /**
     * Returns the adapter's own list, so changes made by the caller alter the selection count used
     * by the maxCount check.
     */
    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    /**
     * 点击事件监听
     * 
     * 
     */
    public interface ActionListener {
        /**
         * Called only when maxCount is 1 and a non-camera image is clicked.
         */
        void onImageClick(String path);

        void onCameraClick();
    }

    /**
     * selected is true after a thumbnail click adds the path and false after a mask click removes
     * it.
     */
    public interface SelectionListener {
        void onSelectionChanged(int position, String path, boolean selected,
                ArrayList<String> selectedPaths);
    }

}
