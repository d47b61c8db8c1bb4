/*
 * Binds the eleven views of ShareDifferentTypeKeyActivity by id into its fields, and sends taps on
 * the share button to the activity's onClick. reset nulls the same eleven fields. Each lookup is
 * required, so an id missing from the layout stops injection with an error that names the field.
 */
package com.elvelix.lock.kks.ui.function.lock.share;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;

public class ShareDifferentTypeKeyActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.elvelix.lock.kks.ui.function.lock.share.ShareDifferentTypeKeyActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_bar, "field 'view_bar'");
    target.view_bar = view;
    view = finder.findRequiredView(source, R.id.tv_device_name, "field 'tv_device_name'");
    target.tv_device_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tv_status'");
    target.tv_status = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tv_count'");
    target.tv_count = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_qr, "field 'iv_qr'");
    target.iv_qr = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ll_time_count, "field 'll_time_count'");
    target.ll_time_count = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_time, "field 'll_time'");
    target.ll_time = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_count, "field 'll_count'");
    target.ll_count = (LinearLayout) view;
    // The description also names onClick because this view gets a listener. target is final so
    // that the listener can call back into the activity.
    view = finder.findRequiredView(source, R.id.btn_share, "field 'btn_share' and method 'onClick'");
    target.btn_share = (Button) view;
    // The view passed on is the button itself, and the activity's onClick matches it by id.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * This only clears field references. The click listener set in inject stays on the button.
   */
  public static void reset(com.elvelix.lock.kks.ui.function.lock.share.ShareDifferentTypeKeyActivity target) {
    target.view_bar = null;
    target.tv_device_name = null;
    target.tv_title = null;
    target.tv_status = null;
    target.tv_count = null;
    target.tv_time = null;
    target.iv_qr = null;
    target.ll_time_count = null;
    target.ll_time = null;
    target.ll_count = null;
    target.btn_share = null;
  }
}
