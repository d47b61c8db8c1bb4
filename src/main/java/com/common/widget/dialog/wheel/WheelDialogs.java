/*
 * Builds full-width picker dialogs anchored at the bottom of the screen, with one, two or three
 * vertical wheels, and reports the chosen value through a callback when the right title text is
 * tapped. Each show method inflates its layout, passes it to the matching bind method to wire the
 * wheels, title and buttons, then adjusts the window and shows the dialog. In the cascading forms,
 * the string selected on wheel one is the key into map for wheel two's items, and wheel two's
 * string is the key into mapNext for wheel three. updateWheelItems performs each lookup and resets
 * the dependent wheel to row 0.
 */
package com.common.widget.dialog.wheel;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.WheelVerticalView;

import com.common.R;
import com.common.log.Logger;
import com.common.widget.dialog.wheel.adapter.WheelAdapter;

import java.util.Map;

public class WheelDialogs {

	// Items currently shown on the second and third wheels
	public static String[] secondItems,thirdItems;

	/**
	 * Returns a dialog that is already showing, so the caller can dismiss it. showCount sets how
	 * many rows the wheel shows at once.
	 */
	public static Dialog showOneWheelDialog(final Context context, final String[] item, String title, int showCount, final OnItemSelectedListener listener){
		final Dialog dialog = new Dialog(context, R.style.DialogFlash);

		LinearLayout layout = (LinearLayout) ((LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.wheel_one_row, null);
		bindOneWheel(context, dialog, item, layout, title, showCount, listener);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();

		// Clearing the decor padding lets the MATCH_PARENT width reach the window edges.
		window.getDecorView().setPadding(0, 0, 0, 0);
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;

		dialog.getWindow().setAttributes(lp);
		// These fields are set on the same params object after setAttributes. They are delivered
		// through onWindowAttributesChanged, which pins the dialog to the bottom.
		lp.x = 0;
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);

		// Touching outside the dialog closes it without calling the listener.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layout);
		dialog.show();

		return dialog;
	}

	/**
	 * Expects the layout to contain the wv wheel and the three wvtitle text views. The dialog is
	 * only dismissed here and is never shown.
	 */
	public static void bindOneWheel(final Context context,final Dialog dialog,final String[] item,LinearLayout layout,
			String title,int showCount,final OnItemSelectedListener listener){
		final WheelVerticalView wheel = (WheelVerticalView) layout.findViewById(R.id.wv);
		TextView wvTitleRightTextView = (TextView) layout.findViewById(R.id.wvtitlerighttv);
		TextView wvTitleCenterTextView = (TextView) layout.findViewById(R.id.wvtitlecentertv);
		TextView wvTitleLeftTextView = (TextView) layout.findViewById(R.id.wvtitlelefttv);

		if (!TextUtils.isEmpty(title)) {
			wvTitleCenterTextView.setVisibility(View.VISIBLE);
			wvTitleCenterTextView.setText(title);
		}else {
			wvTitleCenterTextView.setVisibility(View.GONE);
		}

		wheel.setVisibleItems(showCount);
		wheel.setViewAdapter(new WheelAdapter(context, item));
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
			}
		});
		wheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
			}
		});

		// The wheel starts on the middle row. For example, 5 items start on index 2 and 4 items
		// also start on index 2.
		wheel.setCurrentItem(item.length / 2);

		wvTitleLeftTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		wvTitleRightTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The value is read from the same array the adapter was built from, so the wheel
				// index always addresses a valid entry.
				String currentItem =item[wheel.getCurrentItem()];

				// The listener is called before dismiss and must not be null.
				listener.onItemSelected(wheel, currentItem);
				dialog.dismiss();
			}
		});
	}

	/**
	 * map links each string of item to the rows shown on wheel two.
	 */
	public static Dialog showTwoWheelDialog(final Context context, final String[] item,Map<String, String[]> map,String title, int showCount, final OnResultListener listener){
		final Dialog dialog = new Dialog(context, R.style.DialogFlash);

		LinearLayout layout = (LinearLayout) ((LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.wheel_two_row, null);
		bindTwoWheel(context, dialog, item, map, layout, title, showCount, listener);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();

		window.getDecorView().setPadding(0, 0, 0, 0);
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;

		dialog.getWindow().setAttributes(lp);
		lp.x = 0;
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);

		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layout);
		dialog.show();

		return dialog;
	}

	public static void bindTwoWheel(final Context context, final Dialog dialog, final String[] item, final Map<String, String[]> map, final LinearLayout layout,String title,int showCount, final OnResultListener listener) {
		final WheelVerticalView wheelOne = (WheelVerticalView) layout.findViewById(R.id.wheel_one);
		final WheelVerticalView wheelTwo = (WheelVerticalView) layout.findViewById(R.id.wheel_two);
		TextView wvTitleRightTextView = (TextView) layout.findViewById(R.id.wvtitlerighttv);
		TextView wvTitleCenterTextView = (TextView) layout.findViewById(R.id.wvtitlecentertv);
		TextView wvTitleLeftTextView = (TextView) layout.findViewById(R.id.wvtitlelefttv);


		wheelOne.setVisibleItems(showCount);
		wheelTwo.setVisibleItems(showCount);


		if (!TextUtils.isEmpty(title)) {
			wvTitleCenterTextView.setVisibility(View.VISIBLE);
			wvTitleCenterTextView.setText(title);
		}else {
			wvTitleCenterTextView.setVisibility(View.GONE);
		}

		wheelOne.setViewAdapter(new WheelAdapter(context, item));
		// Wheel one is set to row 0 first, because updateWheelItems reads its current index to
		// choose wheel two's rows.
		wheelOne.setCurrentItem(0);
		// Assumes item is non-empty. Without an entry for item[0] in map, wheel two shows one empty
		// row.
		secondItems = updateWheelItems(context, wheelOne, wheelTwo, item, map);

		// Each change on wheel one rebuilds wheel two from map and moves it back to row 0.
		wheelOne.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				updateWheelItems(context, wheelOne, wheelTwo, item, map);
			}
		});

		wheelOne.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
			}
		});


		// The left title text cancels without calling the listener.
		wvTitleLeftTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		wvTitleRightTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String currentOne =item[wheelOne.getCurrentItem()];
				// The array is looked up again from map instead of being stored. The same
				// single-empty-row fallback as updateWheelItems keeps wheel two's index in range.
				String [] currentTwoArray = map.get(currentOne);
				if (currentTwoArray == null)
					currentTwoArray = new String[] {""};
				String currentTwo = currentTwoArray[wheelTwo.getCurrentItem()];

				// Both values are joined with a hyphen. For example, with item ["A","B"], map A to
				// ["a1","a2"] and no entry for B, choosing A and a2 gives "A-a2", while choosing B
				// gives "B-".
				listener.onResult(currentOne+"-"+currentTwo);
				dialog.dismiss();
			}
		});

	}


	/**
	 * mapNext links each second-wheel string to the rows shown on wheel three.
	 */
	public static Dialog showThreeWheelDialog(final Context context, final String[] item,Map<String, String[]> map,Map<String, String[]> mapNext,String title, int showCount, final OnResultListener listener){
		final Dialog dialog = new Dialog(context, R.style.DialogFlash);

		LinearLayout layout = (LinearLayout) ((LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.wheel_three_row, null);
		bindThreeWheel(context, dialog, item, map, mapNext, layout, title, showCount, listener);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();

		window.getDecorView().setPadding(0, 0, 0, 0);
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;

		dialog.getWindow().setAttributes(lp);
		lp.x = 0;
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);

		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layout);
		dialog.show();

		return dialog;
	}

	public static void bindThreeWheel(final Context context, final Dialog dialog, final String[] item,final Map<String, String[]> map, final Map<String, String[]> mapNext,final LinearLayout layout,String title,int showCount, final OnResultListener listener) {
		final WheelVerticalView wheelOne = (WheelVerticalView) layout.findViewById(R.id.wheel_one);
		final WheelVerticalView wheelTwo = (WheelVerticalView) layout.findViewById(R.id.wheel_two);
		final WheelVerticalView wheelThree = (WheelVerticalView) layout.findViewById(R.id.wheel_three);
		TextView wvTitleRightTextView = (TextView) layout.findViewById(R.id.wvtitlerighttv);
		TextView wvTitleCenterTextView = (TextView) layout.findViewById(R.id.wvtitlecentertv);
		TextView wvTitleLeftTextView = (TextView) layout.findViewById(R.id.wvtitlelefttv);


		wheelOne.setVisibleItems(showCount);
		wheelTwo.setVisibleItems(showCount);
		wheelThree.setVisibleItems(showCount);

		if (!TextUtils.isEmpty(title)) {
			wvTitleCenterTextView.setVisibility(View.VISIBLE);
			wvTitleCenterTextView.setText(title);
		}else {
			wvTitleCenterTextView.setVisibility(View.GONE);
		}

		wheelOne.setViewAdapter(new WheelAdapter(context, item));
		wheelOne.setCurrentItem(0);
		secondItems = updateWheelItems(context, wheelOne, wheelTwo, item, map);
		// Runs right after the adapter swap, so wheel two's current index still selects a row of
		// secondItems. A missing entry in either map gives one empty row.
		thirdItems = updateWheelItems(context, wheelTwo, wheelThree, secondItems, mapNext);

		// Wheel two is rebuilt first and secondItems is refreshed, so the lookup for wheel three
		// uses the new list at row 0.
		OnWheelChangedListener changedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				secondItems = updateWheelItems(context, wheelOne, wheelTwo, item, map);
				updateWheelItems(context, wheelTwo, wheelThree, secondItems, mapNext);
			}
		};

		wheelOne.addChangingListener(changedListener);

		// Turning only wheel two leaves its list unchanged, so wheel three is rebuilt from the
		// current secondItems.
		wheelTwo.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				updateWheelItems(context, wheelTwo, wheelThree, secondItems, mapNext);

			}
		});

		// These callbacks only write debug log lines.
		wheelOne.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				Logger.debug("wheelDiaglog", "wheel_one++onScrollingStarted");
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				Logger.debug("wheelDiaglog", "wheel_one++onScrollingFinished");
			}
		});

		wvTitleLeftTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		wvTitleRightTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String currentOne =item[wheelOne.getCurrentItem()];
				// Each level repeats the lookup with the same empty-row fallback, so a missing key
				// yields "" at that position.
				String [] currentTwoArray = map.get(currentOne);
				if (currentTwoArray == null)
					currentTwoArray = new String[] {""};
				String currentTwo = currentTwoArray[wheelTwo.getCurrentItem()];
				// The fallback "" from wheel two is itself used as a key into mapNext.
				String [] currentThreeArray = mapNext.get(currentTwo) ;
				if (currentThreeArray == null)
					currentThreeArray = new String[] {""};
				String currentThree = currentThreeArray[wheelThree.getCurrentItem()];
				// For example, choosing "A", then "a1", then "x" gives "A-a1-x".
				listener.onResult(currentOne+"-"+currentTwo+"-"+currentThree);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Reads the string at oldWheel's current index and uses it as a key into map. A missing entry
	 * becomes a single empty-string row, so the new adapter is never empty and row 0 is always
	 * valid. The wheel is reset to row 0, and the array now shown is returned. oldWheel's index
	 * must fall inside items.
	 */
	public static  String[] updateWheelItems(Context context, WheelVerticalView oldWheel, WheelVerticalView wheel,
			String[] items, Map<String, String[]> map) {
		String[] newItems =  map.get(items[oldWheel.getCurrentItem()]);
		if (newItems == null)
			newItems = new String[] {""};
		wheel.setViewAdapter(new WheelAdapter(context, newItems));
		wheel.setCurrentItem(0);
		return newItems;
	}

	/**
	 * Receives the wheel and the string at its current row.
	 */
	public static interface OnItemSelectedListener{
		public void onItemSelected(AbstractWheel wheel,String result);
	}
	/**
	 * Receives the selected values joined with hyphens.
	 */
	public static interface OnResultListener{
		public void onResult(String result);
	}
}
