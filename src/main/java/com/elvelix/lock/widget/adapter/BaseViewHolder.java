/*
 * Calls findViews once from the constructor, keeps the item given to bind and passes it to
 * onItemClick when the row is tapped. findViews runs inside the super constructor, before a
 * subclass's field initializers, so an initialized field assigned in findViews would be reset
 * afterwards.
 */
package com.elvelix.lock.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row of a BaseListAdapter: finds its views once, shows an item, and hears taps on the row.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    private T data;

    public BaseViewHolder(View itemView) {
        super(itemView);
        findViews(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes whatever item was last bound; a row tapped before any bind passes null.
                onItemClick(data);
            }
        });
    }

    void bind(T data) {
        this.data = data;
        bindData(data);
    }

    public abstract void findViews(View itemView);

    public abstract void bindData(T data);

    /**
     * A tapped row does nothing unless a holder says what.
     */
    public void onItemClick(T data) {
    }
}
