/*
 * Binds the swipe-refresh container, the message list, the empty-state layout and the status-bar
 * spacer of MsgTypeActivity by id, and sets them back to null in reset.
 */
package com.elvelix.lock.kks.ui.function.me;

import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.github.obsessive.library.widgets.XSwipeRefreshLayout;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.widget.LoadMoreListView;

public class MsgTypeActivity$$ViewInjector {
    public MsgTypeActivity$$ViewInjector() {
    }

    public static void inject(ButterKnife.Finder finder, MsgTypeActivity target, Object source) {
        // Each lookup is required, so a layout that lacks any of these ids stops inject with an
        // error naming the field; each cast must match the view's real type.
        target.mSwipeRefreshLayout = (XSwipeRefreshLayout) finder.findRequiredView(source, R.id.swiperefresh, "field \'mSwipeRefreshLayout\'");
        target.mListView = (LoadMoreListView) finder.findRequiredView(source, R.id.recyclerView, "field \'mListView\'");
        target.rl_empty = (RelativeLayout) finder.findRequiredView(source, R.id.rl_empty, "field \'rl_empty\'");
        target.view_bar = finder.findRequiredView(source, R.id.view_bar, "field \'view_bar\'");
    }

    public static void reset(MsgTypeActivity target) {
        target.mSwipeRefreshLayout = null;
        target.mListView = null;
        target.rl_empty = null;
        target.view_bar = null;
    }
}
