/*
 * Binds the status-bar spacer and the version text of AboutUsActivity by resource id in inject,
 * and nulls both fields in reset.
 */
package com.elvelix.lock.kks.ui.function.me;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;

// Generated code from Butter Knife. Do not modify!
public class AboutUsActivity$$ViewInjector {
  /**
   * Both views are required, and tv_version is cast to TextView.
   */
  public static void inject(ButterKnife.Finder finder, final com.elvelix.lock.kks.ui.function.me.AboutUsActivity target, Object source) {
    target.view_bar = finder.findRequiredView(source, R.id.view_bar, "field 'view_bar'");
    target.tv_version = (TextView) finder.findRequiredView(source, R.id.tv_version, "field 'tv_version'");
  }

  public static void reset(com.elvelix.lock.kks.ui.function.me.AboutUsActivity target) {
    target.view_bar = null;
    target.tv_version = null;
  }
}
