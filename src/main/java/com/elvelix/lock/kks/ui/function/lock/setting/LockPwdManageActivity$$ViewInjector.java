/*
 * Binds the password-management screen's four views onto the activity's fields and clears them
 * again. inject looks up each view by id through the ButterKnife finder, which requires the view
 * to exist, and casts it to the field's type. reset sets the same four fields back to null, so it
 * belongs after the views are no longer used.
 */
package com.elvelix.lock.kks.ui.function.lock.setting;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.github.obsessive.library.widgets.XSwipeRefreshLayout;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.widget.LoadMoreListView;

public class LockPwdManageActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.elvelix.lock.kks.ui.function.lock.setting.LockPwdManageActivity target, Object source) {
    View view;
    // The quoted string names the target field, so a lookup that finds no view is reported against
    // that field.
    view = finder.findRequiredView(source, R.id.swiperefresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (XSwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mListView'");
    target.mListView = (LoadMoreListView) view;
    view = finder.findRequiredView(source, R.id.rl_empty, "field 'rl_empty'");
    target.rl_empty = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.view_bar, "field 'view_bar'");
    // view_bar is stored as a plain View with no cast; the other three are cast to the field
    // types.
    target.view_bar = view;
  }

  public static void reset(com.elvelix.lock.kks.ui.function.lock.setting.LockPwdManageActivity target) {
    target.mSwipeRefreshLayout = null;
    target.mListView = null;
    target.rl_empty = null;
    target.view_bar = null;
  }
}
