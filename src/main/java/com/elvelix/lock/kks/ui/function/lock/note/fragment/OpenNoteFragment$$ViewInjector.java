/*
 * Binds the view fields of OpenNoteFragment: inject finds the recycler view and the empty view by
 * id with findRequiredView and casts each to its field's type, and reset sets both fields back to
 * null.
 */
package com.elvelix.lock.kks.ui.function.lock.note.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;

public class OpenNoteFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.elvelix.lock.kks.ui.function.lock.note.fragment.OpenNoteFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.rl_empty, "field 'rl_empty'");
    target.rl_empty = (RelativeLayout) view;
  }

  public static void reset(com.elvelix.lock.kks.ui.function.lock.note.fragment.OpenNoteFragment target) {
    target.recyclerView = null;
    target.rl_empty = null;
  }
}
