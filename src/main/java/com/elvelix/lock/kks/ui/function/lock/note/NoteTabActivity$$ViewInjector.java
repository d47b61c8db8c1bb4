/*
 * Binds and clears NoteTabActivity's three view fields: inject looks up each id through the Butter
 * Knife finder, and reset sets the fields back to null.
 */
package com.elvelix.lock.kks.ui.function.lock.note;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;

// Generated code from Butter Knife. Do not modify!
public class NoteTabActivity$$ViewInjector {
  /**
   * findRequiredView fails when an id is missing from source and names the field in its message.
   */
  public static void inject(ButterKnife.Finder finder, final com.elvelix.lock.kks.ui.function.lock.note.NoteTabActivity target, Object source) {
    target.tabLayout = (TabLayout) finder.findRequiredView(source, R.id.mytab, "field 'tabLayout'");
    target.viewPager = (ViewPager) finder.findRequiredView(source, R.id.viewPage, "field 'viewPager'");
    target.view_bar = finder.findRequiredView(source, R.id.view_bar, "field 'view_bar'");
  }

  public static void reset(com.elvelix.lock.kks.ui.function.lock.note.NoteTabActivity target) {
    target.tabLayout = null;
    target.viewPager = null;
    target.view_bar = null;
  }
}
