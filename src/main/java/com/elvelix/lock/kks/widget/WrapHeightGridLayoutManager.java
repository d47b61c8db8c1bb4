/*
 * Turns on auto-measure so a wrap_content RecyclerView takes the height of all its rows, and
 * refuses vertical scrolling so vertical drags go to the enclosing scrolling page.
 */
package com.elvelix.lock.kks.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid whose RecyclerView is as tall as its rows, so it can sit inside a scrolling page.
 */
public class WrapHeightGridLayoutManager extends GridLayoutManager {

    public WrapHeightGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
