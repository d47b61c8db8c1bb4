/*
 * Binds the lock-password detail screen's views to its fields and clears them again. inject looks
 * up each view by its resource id in source and casts it to the field's type. reset nulls the same
 * eight fields, so the two lists must change together.
 */
package com.elvelix.lock.kks.ui.function.lock;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;

public class LockPwdDetailActivity$$ViewInjector {
  /**
   * findRequiredView fails with the quoted description when the layout lacks an id, so every
   * listed id must exist in the inflated layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.elvelix.lock.kks.ui.function.lock.LockPwdDetailActivity target, Object source) {
    target.view_bar = finder.findRequiredView(source, R.id.view_bar, "field 'view_bar'");
    target.tv_device_name = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_device_name, "field 'tv_device_name'");
    target.tv_device_pwd = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_device_pwd, "field 'tv_device_pwd'");
    target.tv_count = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_count, "field 'tv_count'");
    target.tv_time = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.ll_time_count = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.ll_time_count, "field 'll_time_count'");
    target.ll_time = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.ll_time, "field 'll_time'");
    target.ll_count = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.ll_count, "field 'll_count'");
  }

  public static void reset(com.elvelix.lock.kks.ui.function.lock.LockPwdDetailActivity target) {
    target.view_bar = null;
    target.tv_device_name = null;
    target.tv_device_pwd = null;
    target.tv_count = null;
    target.tv_time = null;
    target.ll_time_count = null;
    target.ll_time = null;
    target.ll_count = null;
  }
}
