/*
 * Binds and clears the three views SwitchLoginActivity uses: the animated image, the poster pager
 * (layout id poster_pager) and the dot container (id points). Each lookup is required, and reset
 * nulls all three fields.
 */
package com.elvelix.lock.kks.ui.function.login;

import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.common.widget.gallery.AutoScrollViewPager;
import com.elvelix.lock.kks.R;

public class SwitchLoginActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SwitchLoginActivity target, Object source) {
    target.iv_anim = (ImageView) finder.findRequiredView(source, R.id.iv_anim, "field 'iv_anim'");
    target.mPosterPager = (AutoScrollViewPager) finder.findRequiredView(source, R.id.poster_pager, "field 'mPosterPager'");
    target.pointsLayout = (LinearLayout) finder.findRequiredView(source, R.id.points, "field 'pointsLayout'");
  }

  public static void reset(SwitchLoginActivity target) {
    target.iv_anim = null;
    target.mPosterPager = null;
    target.pointsLayout = null;
  }
}
