/*
 * Binds GuideActivity's animation image, start button, poster pager and dot container to the views
 * found by id in source, and reset sets those four fields back to null. The message string names
 * the field ButterKnife reports if an id is missing, and each cast fails if the layout uses
 * another view type.
 */
package com.elvelix.lock.kks.ui.function.login;

import android.view.View;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;

public class GuideActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final GuideActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_anim, "field 'iv_anim'");
    target.iv_anim = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.btn_start_up, "field 'btn_start_up'");
    target.btn_start_up = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.poster_pager, "field 'mPosterPager'");
    target.mPosterPager = (com.common.widget.gallery.AutoScrollViewPager) view;
    view = finder.findRequiredView(source, R.id.points, "field 'pointsLayout'");
    target.pointsLayout = (android.widget.LinearLayout) view;
  }

  public static void reset(GuideActivity target) {
    target.iv_anim = null;
    target.btn_start_up = null;
    target.mPosterPager = null;
    target.pointsLayout = null;
  }
}
