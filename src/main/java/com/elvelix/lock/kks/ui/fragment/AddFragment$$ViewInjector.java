/*
 * Binds AddFragment's injected view fields by resource id and clears them again. inject looks up
 * each of the six views in source through the finder and casts it to the field's type. reset sets
 * the same six fields to null.
 */
package com.elvelix.lock.kks.ui.fragment;

import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.obsessive.library.widgets.XSwipeRefreshLayout;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.widget.LoadMoreListView;

public class AddFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AddFragment target, Object source) {
    // findRequiredView uses the quoted field description when it reports a missing view, so a
    // layout lacking any of these ids fails here.
    target.mSwipeRefreshLayout = (XSwipeRefreshLayout) finder.findRequiredView(source, R.id.swiperefresh, "field 'mSwipeRefreshLayout'");
    target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.common_toolbar, "field 'mToolbar'");
    target.view_bar = finder.findRequiredView(source, R.id.view_bar, "field 'view_bar'");
    target.btn_add = (Button) finder.findRequiredView(source, R.id.btn_add, "field 'btn_add'");
    target.tv_menu = (TextView) finder.findRequiredView(source, R.id.tv_menu, "field 'tv_menu'");
    target.mListView = (LoadMoreListView) finder.findRequiredView(source, R.id.recyclerView, "field 'mListView'");
  }

  public static void reset(AddFragment target) {
    target.mSwipeRefreshLayout = null;
    target.mToolbar = null;
    target.view_bar = null;
    target.btn_add = null;
    target.tv_menu = null;
    target.mListView = null;
  }
}
