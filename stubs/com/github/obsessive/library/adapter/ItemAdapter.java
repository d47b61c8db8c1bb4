package com.github.obsessive.library.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Stand-in for the obsessive base library's list adapter: a list of items whose rows come from
 * the holders that the factory makes.
 */
public class ItemAdapter<T> extends BaseAdapter {

    private final ArrayList<T> data = new ArrayList<T>();
    private final ViewHolderFactory<T> factory;

    public ItemAdapter(ViewHolderFactory<T> factory) {
        this.factory = factory;
    }

    public ArrayList<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder<T> holder;
        if (convertView == null) {
            holder = factory.createViewHolder(position);
            convertView = holder.createView(LayoutInflater.from(parent.getContext()));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder<T>) convertView.getTag();
        }
        holder.showData(position, getItem(position));
        return convertView;
    }
}
