/*
 * Binds the spacer, the zoomable PhotoView and the confirm button of ClipActivity by resource id,
 * and reset clears those fields to null.
 */
package com.elvelix.lock.kks.ui.function.me;

import android.widget.Button;
import uk.co.senab.photoview.PhotoView;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;

// Generated code from Butter Knife. Do not modify!
public class ClipActivity$$ViewInjector {
  /**
   * All three views are required; pv_clip must be a PhotoView and btn_clip a Button in the layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.elvelix.lock.kks.ui.function.me.ClipActivity target, Object source) {
    target.view_bar = finder.findRequiredView(source, R.id.view_bar, "field 'view_bar'");
    target.pv_clip = (PhotoView) finder.findRequiredView(source, R.id.pv_clip, "field 'pv_clip'");
    target.btn_clip = (Button) finder.findRequiredView(source, R.id.btn_clip, "field 'btn_clip'");
  }

  public static void reset(com.elvelix.lock.kks.ui.function.me.ClipActivity target) {
    target.view_bar = null;
    target.pv_clip = null;
    target.btn_clip = null;
  }
}
