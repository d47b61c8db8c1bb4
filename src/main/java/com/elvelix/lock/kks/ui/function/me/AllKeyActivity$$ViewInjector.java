/*
 * Binds the spacer, key-count text, key list and empty-state text of AllKeyActivity by resource
 * id, and reset nulls all four fields.
 */
package com.elvelix.lock.kks.ui.function.me;

import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;

// Generated code from Butter Knife. Do not modify!
public class AllKeyActivity$$ViewInjector {
  /**
   * Each view is required; the casts assume tv_key_count and tv_empty are TextViews and lv_keys is
   * a ListView in the layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.elvelix.lock.kks.ui.function.me.AllKeyActivity target, Object source) {
    target.view_bar = finder.findRequiredView(source, R.id.view_bar, "field 'view_bar'");
    target.tv_key_count = (TextView) finder.findRequiredView(source, R.id.tv_key_count, "field 'tv_key_count'");
    target.lv_keys = (ListView) finder.findRequiredView(source, R.id.lv_keys, "field 'lv_keys'");
    target.tv_empty = (TextView) finder.findRequiredView(source, R.id.tv_empty, "field 'tv_empty'");
  }

  public static void reset(com.elvelix.lock.kks.ui.function.me.AllKeyActivity target) {
    target.view_bar = null;
    target.tv_key_count = null;
    target.lv_keys = null;
    target.tv_empty = null;
  }
}
