/*
 * Subclasses give the row layout and a holder factory; onCreateViewHolder inflates the layout and
 * passes the view to createViewHolder, and onBindViewHolder passes the item at that position to
 * the holder's bind. The list is kept by reference, so changes to the caller's list show up once
 * the caller notifies the adapter.
 */
package com.elvelix.lock.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView adapter over a list: each row is getLayoutId() inflated and shown by the holder
 * that createViewHolder makes for it.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {

    private final Context context;
    private final List<T> dataList;

    public BaseListAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public Context getContext() {
        return context;
    }

    public abstract int getLayoutId();

    public abstract BaseViewHolder<T> createViewHolder(android.view.View view);

    @Override
    public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        // false: the parent supplies layout params but the view is not attached, because
        // RecyclerView attaches rows itself.
        return createViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<T> holder, int position) {
        holder.bind(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so onBindViewHolder is never reached with it.
        return dataList == null ? 0 : dataList.size();
    }
}
