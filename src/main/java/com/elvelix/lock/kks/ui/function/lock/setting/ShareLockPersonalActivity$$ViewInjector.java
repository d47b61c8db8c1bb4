/*
 * Binds the four views that ShareLockPersonalActivity reads to its fields and clears them again:
 * inject looks each one up by resource id in the given source, and reset sets the same fields back
 * to null.
 */
package com.elvelix.lock.kks.ui.function.lock.setting;

import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;

// Generated code from Butter Knife. Do not modify!
public class ShareLockPersonalActivity$$ViewInjector {
  /**
   * Every lookup is required, and the casts assume the layout holds a TextView or ListView under
   * each of these ids.
   */
  public static void inject(ButterKnife.Finder finder, final com.elvelix.lock.kks.ui.function.lock.setting.ShareLockPersonalActivity target, Object source) {
    target.view_bar = finder.findRequiredView(source, R.id.view_bar, "field 'view_bar'");
    target.tv_device_name = (TextView) finder.findRequiredView(source, R.id.tv_device_name, "field 'tv_device_name'");
    target.lv_users = (ListView) finder.findRequiredView(source, R.id.lv_users, "field 'lv_users'");
    target.tv_empty = (TextView) finder.findRequiredView(source, R.id.tv_empty, "field 'tv_empty'");
  }

  public static void reset(com.elvelix.lock.kks.ui.function.lock.setting.ShareLockPersonalActivity target) {
    target.view_bar = null;
    target.tv_device_name = null;
    target.lv_users = null;
    target.tv_empty = null;
  }
}
