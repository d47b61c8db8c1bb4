/*
 * Supplies wheel rows from a string array: each row inflates wheel_row_item and shows its string
 * in the row_name text view. Both the row count and the row text come directly from the array, so
 * it must not be null.
 */
package com.common.widget.dialog.wheel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.common.R;

public class WheelAdapter extends AbstractWheelTextAdapter {

	private String[] items;

	public WheelAdapter(Context context, String[] items) {
		super(context, R.layout.wheel_row_item, 0);
		this.items = items;
		setItemTextResource(R.id.row_name);
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return items[index] ;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		return super.getItem(index, cachedView, parent);
	}

}
