/*
 * Binds the four views CustomServiceDetailActivity uses by looking each one up by id in source and
 * casting it to the field's type; reset sets them back to null.
 */
package com.elvelix.lock.kks.ui.function.me;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.widget.LoadMoreListView;

public class CustomServiceDetailActivity$$ViewInjector {
    public CustomServiceDetailActivity$$ViewInjector() {
    }

    /**
     * findRequiredView fails with the quoted field name when an id is missing from source, so
     * every id listed here must exist in the layout.
     */
    public static void inject(ButterKnife.Finder finder, CustomServiceDetailActivity target, Object source) {
        target.tv_title = (TextView) finder.findRequiredView(source, R.id.tv_title, "field \'tv_title\'");
        target.tv_desc = (TextView) finder.findRequiredView(source, R.id.tv_desc, "field \'tv_desc\'");
        target.recyclerView = (LoadMoreListView) finder.findRequiredView(source, R.id.recyclerView, "field \'recyclerView\'");
        target.view_bar = finder.findRequiredView(source, R.id.view_bar, "field \'view_bar\'");
    }

    public static void reset(CustomServiceDetailActivity target) {
        target.tv_title = null;
        target.tv_desc = null;
        target.recyclerView = null;
        target.view_bar = null;
    }
}
