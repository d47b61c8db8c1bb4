/*
 * Butter Knife binding that assigns the view with id bnv, cast to BottomNavigationView, to
 * MainActivity's bottomNavigationView field, and clears it again on reset.
 */
package com.elvelix.lock.kks.ui.activity;

import android.support.design.widget.BottomNavigationView;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;

// Generated code from Butter Knife. Do not modify!
public class MainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.elvelix.lock.kks.ui.activity.MainActivity target, Object source) {
    target.bottomNavigationView = (BottomNavigationView) finder.findRequiredView(source, R.id.bnv, "field 'bottomNavigationView'");
  }

  public static void reset(com.elvelix.lock.kks.ui.activity.MainActivity target) {
    target.bottomNavigationView = null;
  }
}
