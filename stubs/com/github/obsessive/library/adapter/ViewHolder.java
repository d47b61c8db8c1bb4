package com.github.obsessive.library.adapter;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Stand-in for the obsessive base library's list view holder: makes one row view and shows an item
 * in it.
 */
public abstract class ViewHolder<T> {

    public abstract View createView(LayoutInflater inflater);

    public abstract void showData(int position, T item);
}
