/*
 * Binds the view fields of BleOpenNoteFragment to views found in the given source. inject looks up
 * the swipe layout, the list and the empty view by id with findRequiredView and casts each one to
 * its field's type. reset sets the same three fields back to null. The quoted text passed with
 * each lookup names the field it fills.
 */
package com.elvelix.lock.kks.ui.function.lock.note.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.github.obsessive.library.widgets.XSwipeRefreshLayout;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.widget.LoadMoreListView;

public class BleOpenNoteFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.elvelix.lock.kks.ui.function.lock.note.fragment.BleOpenNoteFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swiperefresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (XSwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mListView'");
    target.mListView = (LoadMoreListView) view;
    view = finder.findRequiredView(source, R.id.rl_empty, "field 'rl_empty'");
    target.rl_empty = (RelativeLayout) view;
  }

  public static void reset(com.elvelix.lock.kks.ui.function.lock.note.fragment.BleOpenNoteFragment target) {
    target.mSwipeRefreshLayout = null;
    target.mListView = null;
    target.rl_empty = null;
  }
}
