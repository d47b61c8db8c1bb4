/*
 * Binds the single RecyclerView of CustomServiceFragment by resource id in inject and sets the
 * field back to null in reset.
 */
package com.elvelix.lock.kks.ui.function.me.custom.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;

// Generated code from Butter Knife. Do not modify!
public class CustomServiceFragment$$ViewInjector {
  /**
   * The view is required and must be a RecyclerView.
   */
  public static void inject(ButterKnife.Finder finder, final com.elvelix.lock.kks.ui.function.me.custom.fragment.CustomServiceFragment target, Object source) {
    target.recyclerView = (RecyclerView) finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
  }

  public static void reset(com.elvelix.lock.kks.ui.function.me.custom.fragment.CustomServiceFragment target) {
    target.recyclerView = null;
  }
}
