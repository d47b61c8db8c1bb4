/*
 * Binds LockDetailActivity's fields to views found in a layout source and wires up click handling.
 * Each findRequiredView result is cast to the field's declared type and stored. The five clickable
 * views are the open button, the settings icon, and the lock-code, share-key and share-device
 * rows. Each gets a listener that forwards the clicked view to the target's single onClick, which
 * branches on the view id. reset sets every field that inject assigned back to null, so the
 * activity drops its view references.
 */
package com.elvelix.lock.kks.ui.function.lock;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.widget.WaveView;

public class LockDetailActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final LockDetailActivity target, Object source) {
        View view;
        // The description string names the field, and the method where there is one, being bound.
        // findRequiredView uses it in the error it raises when the id is absent from the source.
        view = finder.findRequiredView(source, R.id.view_bar, "field 'view_bar'");
        target.view_bar = view;
        view = finder.findRequiredView(source, R.id.tv_room_name, "field 'tv_room_name'");
        // Each cast has to match the view's real type in the layout. A mismatch throws
        // ClassCastException during injection.
        target.tv_room_name = (TextView) view;
        view = finder.findRequiredView(source, R.id.wave_view, "field 'wave_view'");
        target.wave_view = (WaveView) view;
        view = finder.findRequiredView(source, R.id.tv_lock_open, "field 'tv_lock_open'");
        target.tv_lock_open = (TextView) view;
        // btn_open is both stored in a field and given a listener, as its description string says.
        view = finder.findRequiredView(source, R.id.btn_open, "field 'btn_open' and method 'onClick'");
        target.btn_open = (Button) view;
        view.setOnClickListener(
            new View.OnClickListener() {
              @Override public void onClick(
                  View p0
              ) {
                target.onClick(p0);
              }
            });
        view = finder.findRequiredView(source, R.id.ll_setting, "field 'll_setting' and method 'onClick'");
        // The view with id ll_setting has to be an ImageView, because that is the declared type of
        // the field.
        target.ll_setting = (ImageView) view;
        view.setOnClickListener(
            new View.OnClickListener() {
              @Override public void onClick(
                  View p0
              ) {
                target.onClick(p0);
              }
            });
        view = finder.findRequiredView(source, R.id.ll_lock_code, "field 'll_lock_code' and method 'onClick'");
        target.ll_lock_code = (LinearLayout) view;
        view.setOnClickListener(
            new View.OnClickListener() {
              @Override public void onClick(
                  View p0
              ) {
                target.onClick(p0);
              }
            });
        view = finder.findRequiredView(source, R.id.ll_share_key, "field 'll_share_key' and method 'onClick'");
        target.ll_share_key = (LinearLayout) view;
        view.setOnClickListener(
            new View.OnClickListener() {
              @Override public void onClick(
                  View p0
              ) {
                target.onClick(p0);
              }
            });
        view = finder.findRequiredView(source, R.id.ll_share_device, "field 'll_share_device' and method 'onClick'");
        target.ll_share_device = (LinearLayout) view;
        view.setOnClickListener(
            new View.OnClickListener() {
              @Override public void onClick(
                  View p0
              ) {
                target.onClick(p0);
              }
            });
        // These rows, icons and labels are only stored and get no listener. The activity changes
        // their text, images and visibility in initView.
        view = finder.findRequiredView(source, R.id.ll_lock_state, "field 'll_lock_state'");
        target.ll_lock_state = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.tv_lock_state, "field 'tv_lock_state'");
        target.tv_lock_state = (TextView) view;
        view = finder.findRequiredView(source, R.id.iv_lock_state, "field 'iv_lock_state'");
        target.iv_lock_state = (ImageView) view;
        view = finder.findRequiredView(source, R.id.ll_lock_type, "field 'll_lock_type'");
        target.ll_lock_type = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.iv_lock_type, "field 'iv_lock_type'");
        target.iv_lock_type = (ImageView) view;
        view = finder.findRequiredView(source, R.id.tv_lock_type, "field 'tv_lock_type'");
        target.tv_lock_type = (TextView) view;
        view = finder.findRequiredView(source, R.id.ll_lock_power, "field 'll_lock_power'");
        target.ll_lock_power = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.iv_lock_power, "field 'iv_lock_power'");
        target.iv_lock_power = (ImageView) view;
        view = finder.findRequiredView(source, R.id.tv_lock_power, "field 'tv_lock_power'");
        target.tv_lock_power = (TextView) view;
        view = finder.findRequiredView(source, R.id.ll_lock_ble, "field 'll_lock_ble'");
        target.ll_lock_ble = (LinearLayout) view;
    }

    /**
     * Sets all nineteen fields that inject assigned back to null. The click listeners attached to
     * the views are not removed here.
     */
    public static void reset(LockDetailActivity target) {
        target.view_bar = null;
        target.tv_room_name = null;
        target.wave_view = null;
        target.tv_lock_open = null;
        target.btn_open = null;
        target.ll_setting = null;
        target.ll_lock_code = null;
        target.ll_share_key = null;
        target.ll_share_device = null;
        target.ll_lock_state = null;
        target.tv_lock_state = null;
        target.iv_lock_state = null;
        target.ll_lock_type = null;
        target.iv_lock_type = null;
        target.tv_lock_type = null;
        target.ll_lock_power = null;
        target.iv_lock_power = null;
        target.tv_lock_power = null;
        target.ll_lock_ble = null;
    }
}
