/*
 * Binds TempLockDetailActivity's view fields to the views found by id in source. Clicks on the
 * share and copy buttons go to the activity's single onClick handler, and reset clears the same
 * fields. inject needs the layout holding these ids to be present in source.
 */
package com.elvelix.lock.kks.ui.function.lock.temp;

import android.view.View;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;

public class TempLockDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TempLockDetailActivity target, Object source) {
    View view;
    // The message string names the field, and any method, that ButterKnife reports if no view with
    // this id is found. The cast to CircleProgress fails if the layout declares another view type
    // for the id.
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = (com.elvelix.lock.widget.view.CircleProgress) view;
    view = finder.findRequiredView(source, R.id.view_bar, "field 'view_bar'");
    target.view_bar = view;
    view = finder.findRequiredView(source, R.id.tv_device_name, "field 'tv_device_name'");
    target.tv_device_name = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_temp_pwd, "field 'tv_temp_pwd'");
    target.tv_temp_pwd = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_temp_time, "field 'tv_temp_time'");
    target.tv_temp_time = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.btn_share, "field 'btn_share' and method 'onClick'");
    target.btn_share = (android.widget.Button) view;
    // Both buttons forward to the same target.onClick, which tells them apart by view id.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.btn_copy, "field 'btn_copy' and method 'onClick'");
    target.btn_copy = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      }
    );
  }

  /**
   * Drops every view reference that inject set, so it has to cover the same seven fields.
   */
  public static void reset(TempLockDetailActivity target) {
    target.progress = null;
    target.view_bar = null;
    target.tv_device_name = null;
    target.tv_temp_pwd = null;
    target.tv_temp_time = null;
    target.btn_share = null;
    target.btn_copy = null;
  }
}
