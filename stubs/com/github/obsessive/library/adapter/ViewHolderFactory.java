package com.github.obsessive.library.adapter;

/**
 * Stand-in for the obsessive base library's view-holder factory: one holder per new row.
 */
public interface ViewHolderFactory<T> {

    ViewHolder<T> createViewHolder(int position);
}
