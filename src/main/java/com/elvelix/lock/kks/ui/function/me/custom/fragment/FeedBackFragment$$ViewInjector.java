/*
 * Binds FeedBackFragment's five widget fields to views found in a source by id, and clears them
 * again. inject must run before the fragment uses the fields, and reset sets all five back to
 * null.
 */
package com.elvelix.lock.kks.ui.function.me.custom.fragment;

import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;

public class FeedBackFragment$$ViewInjector {
  /**
   * Each lookup is required, so a layout that lacks any of these ids fails here instead of leaving
   * a null field. The quoted text names the field in that failure message.
   */
  public static void inject(ButterKnife.Finder finder, final com.elvelix.lock.kks.ui.function.me.custom.fragment.FeedBackFragment target, Object source) {
    target.iv_add = (ImageView) finder.findRequiredView(source, R.id.iv_add, "field 'iv_add'");
    target.gv_images = (GridView) finder.findRequiredView(source, R.id.gv_images, "field 'gv_images'");
    target.et_text_text = (EditText) finder.findRequiredView(source, R.id.et_text_text, "field 'et_text_text'");
    target.btn_submit = (Button) finder.findRequiredView(source, R.id.btn_submit, "field 'btn_submit'");
    target.tv_count = (TextView) finder.findRequiredView(source, R.id.tv_count, "field 'tv_count'");
  }

  public static void reset(com.elvelix.lock.kks.ui.function.me.custom.fragment.FeedBackFragment target) {
    target.iv_add = null;
    target.gv_images = null;
    target.et_text_text = null;
    target.btn_submit = null;
    target.tv_count = null;
  }
}
