/*
 * Binds SearchActivity's six view fields to views looked up by id in a layout source through
 * ButterKnife's Finder, and clears them again. inject casts each found view to the type of its
 * field, and reset sets the same six fields back to null so the activity stops holding those
 * views.
 */
package com.elvelix.lock.kks.ui.function.lock;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.widget.PLALoadMoreListView;

public class SearchActivity$$ViewInjector {

    /**
     * Every lookup is required, so a layout that lacks any of these ids fails here instead of
     * leaving a null field; the quoted text names the field in that failure.
     */
    public static void inject(ButterKnife.Finder finder, final SearchActivity target, Object source) {
        target.et_search = (EditText) finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
        target.tv_cancel = (TextView) finder.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel'");
        target.btn_clear_history = (Button) finder.findRequiredView(source, R.id.btn_clear_history, "field 'btn_clear_history'");
        target.rv_history = (RecyclerView) finder.findRequiredView(source, R.id.rv_history, "field 'rv_history'");
        target.mListView = (PLALoadMoreListView) finder.findRequiredView(
                source,
                R.id.pla_listView, "field 'mListView'"
        );

        target.ll_listView = (LinearLayout) finder.findRequiredView(source, R.id.ll_listView, "field 'll_listView'");
    }

    /**
     * Must match inject field for field: a field bound in inject but not cleared here keeps its
     * view after reset.
     */
    public static void reset(SearchActivity target) {
        target.et_search = null;
        target.tv_cancel = null;
        target.btn_clear_history = null;
        target.rv_history = null;
        target.mListView = null;
        target.ll_listView = null;
    }

}
