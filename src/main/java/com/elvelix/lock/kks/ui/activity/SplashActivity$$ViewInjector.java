/*
 * Butter Knife binding for SplashActivity's four views: inject finds each required view by id and
 * casts it to the field type, and reset sets the fields back to null. splash_version_name and
 * splash_copyright feed mVersionName and mCopyright, so the quoted error descriptions use the
 * field names.
 */
package com.elvelix.lock.kks.ui.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;

// Generated code from Butter Knife. Do not modify!
public class SplashActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.elvelix.lock.kks.ui.activity.SplashActivity target, Object source) {
    target.ll_splash = (LinearLayout) finder.findRequiredView(source, R.id.ll_splash, "field 'll_splash'");
    target.mVersionName = (TextView) finder.findRequiredView(source, R.id.splash_version_name, "field 'mVersionName'");
    target.mCopyright = (TextView) finder.findRequiredView(source, R.id.splash_copyright, "field 'mCopyright'");
    target.splash_image = (ImageView) finder.findRequiredView(source, R.id.splash_image, "field 'splash_image'");
  }

  public static void reset(com.elvelix.lock.kks.ui.activity.SplashActivity target) {
    target.ll_splash = null;
    target.mVersionName = null;
    target.mCopyright = null;
    target.splash_image = null;
  }
}
