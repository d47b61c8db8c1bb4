/*
 * Binds LockSettingParamActivity's annotated fields to views from its layout and connects its
 * click handler. inject looks up each id through the ButterKnife Finder in the given source, casts
 * the view where the field type needs it, and stores it on the target. Ten views get a listener
 * that forwards every click to the single target.onClick method, which tells them apart by view
 * id; three of those ten are also stored as fields. reset later clears the thirteen stored fields.
 */
package com.elvelix.lock.kks.ui.function.lock.setting;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;

public class LockSettingParamActivity$$ViewInjector {
  /**
   * findRequiredView fails with an error that quotes the description text when an id is not in the
   * layout, so every id listed here must exist in the inflated views before inject runs. target is
   * final so that the anonymous listeners below can keep a reference to it.
   */
  public static void inject(ButterKnife.Finder finder, final com.elvelix.lock.kks.ui.function.lock.setting.LockSettingParamActivity target, Object source) {
    target.view_bar = finder.findRequiredView(source, R.id.view_bar, "field 'view_bar'");
    target.tv_setting_language = (TextView) finder.findRequiredView(source, R.id.tv_setting_language, "field 'tv_setting_language'");
    target.tv_setting_voice = (TextView) finder.findRequiredView(source, R.id.tv_setting_voice, "field 'tv_setting_voice'");
    // Reused for each clickable view. It is assigned the found view, optionally stored on the
    // target, and given its listener before the next lookup replaces it.
    View view;
    view = finder.findRequiredView(source, R.id.ll_setting_language, "field 'll_setting_language' and method 'onClick'");
    target.ll_setting_language = (LinearLayout) view;
    // Each listener holds the target and calls its one onClick method. Adding a clickable row
    // therefore also means adding its id to the dispatch in that method.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_setting_voice, "field 'll_setting_voice' and method 'onClick'");
    target.ll_setting_voice = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btn_submit' and method 'onClick'");
    target.btn_submit = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    target.tv_open_type = (TextView) finder.findRequiredView(source, R.id.tv_open_type, "field 'tv_open_type'");
    target.tv_anti_prying_warm = (TextView) finder.findRequiredView(source, R.id.tv_anti_prying_warm, "field 'tv_anti_prying_warm'");
    target.tv_dynamic_pwd = (TextView) finder.findRequiredView(source, R.id.tv_dynamic_pwd, "field 'tv_dynamic_pwd'");
    target.tv_open_direction = (TextView) finder.findRequiredView(source, R.id.tv_open_direction, "field 'tv_open_direction'");
    target.tv_setting_ble = (TextView) finder.findRequiredView(source, R.id.tv_setting_ble, "field 'tv_setting_ble'");
    target.tv_setting_net = (TextView) finder.findRequiredView(source, R.id.tv_setting_net, "field 'tv_setting_net'");
    target.tv_open_time = (TextView) finder.findRequiredView(source, R.id.tv_open_time, "field 'tv_open_time'");
    // From here on the rows are looked up only to attach listeners. They are not kept in fields,
    // which is why reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.ll_open_type, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_anti_prying_warm, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_dynamic_pwd, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_open_direction, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_setting_ble, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_setting_net, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_open_time, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
  }

  /**
   * Nulls the thirteen view fields set in inject so the target no longer holds them. The click
   * listeners attached to the views are left in place.
   */
  public static void reset(com.elvelix.lock.kks.ui.function.lock.setting.LockSettingParamActivity target) {
    target.view_bar = null;
    target.tv_setting_language = null;
    target.tv_setting_voice = null;
    target.ll_setting_language = null;
    target.ll_setting_voice = null;
    target.btn_submit = null;
    target.tv_open_type = null;
    target.tv_anti_prying_warm = null;
    target.tv_dynamic_pwd = null;
    target.tv_open_direction = null;
    target.tv_setting_ble = null;
    target.tv_setting_net = null;
    target.tv_open_time = null;
  }
}
