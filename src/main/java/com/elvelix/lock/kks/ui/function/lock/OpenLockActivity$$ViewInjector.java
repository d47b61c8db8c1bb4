/*
 * Binds the unlock screen's ten views to its fields and routes btn_open's clicks to the activity's
 * onClick; reset nulls the same ten fields. Each lookup goes through findRequiredView, which fails
 * with the quoted description if the id is absent, and each cast must match the view class in the
 * layout.
 */
package com.elvelix.lock.kks.ui.function.lock;

import android.view.View;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;

public class OpenLockActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.elvelix.lock.kks.ui.function.lock.OpenLockActivity target, Object source) {
    target.view_bar = finder.findRequiredView(source, R.id.view_bar, "field 'view_bar'");
    target.wave_view = (com.elvelix.lock.kks.widget.WaveView) finder.findRequiredView(source, R.id.wave_view, "field 'wave_view'");
    target.tv_msg = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_msg, "field 'tv_msg'");
    target.tv_look_state = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_look_state, "field 'tv_look_state'");
    target.tv_lock_power = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_lock_power, "field 'tv_lock_power'");
    target.tv_lock_type = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_lock_type, "field 'tv_lock_type'");
    target.tv_open = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_open, "field 'tv_open'");
    target.tv_lock_open = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_lock_open, "field 'tv_lock_open'");
    View view;
    // btn_open is looked up once and used twice, for the field and for the click listener, so the
    // view keeps its listener even after reset clears the field.
    view = finder.findRequiredView(source, R.id.btn_open, "field 'btn_open' and method 'onClick'");
    target.btn_open = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clickedView) {
          // Forwards the clicked view itself, so onClick can switch on its id.
          target.onClick(clickedView);
        }
      });
    target.tv_room_name = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_room_name, "field 'tv_room_name'");
  }

  public static void reset(com.elvelix.lock.kks.ui.function.lock.OpenLockActivity target) {
    target.view_bar = null;
    target.wave_view = null;
    target.tv_msg = null;
    target.tv_look_state = null;
    target.tv_lock_power = null;
    target.tv_lock_type = null;
    target.tv_open = null;
    target.tv_lock_open = null;
    target.btn_open = null;
    target.tv_room_name = null;
  }
}
