/*
 * Binds the Wi-Fi setup screen's five views from the layout into the activity's fields. Clicks on
 * the submit button and on the change-network text both go to the activity's single onClick, which
 * tells them apart by view id. reset clears the same five fields back to null.
 */
package com.elvelix.lock.kks.ui.function.lock;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;

public class WifiSettingActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WifiSettingActivity target, Object source) {
    View view;
    // Each lookup uses findRequiredView, so the layout must contain every one of these ids. The
    // description string names the field in the error raised when one is absent.
    view = finder.findRequiredView(source, R.id.view_bar, "field 'view_bar'");
    target.view_bar = view;
    view = finder.findRequiredView(source, R.id.ed_wifi_ssid, "field 'ed_wifi_ssid'");
    target.ed_wifi_ssid = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_password, "field 'et_password'");
    target.et_password = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btn_submit' and method 'onClick'");
    target.btn_submit = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_change_net, "field 'tv_change_net' and method 'onClick'");
    target.tv_change_net = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
  }

  public static void reset(WifiSettingActivity target) {
    target.view_bar = null;
    target.ed_wifi_ssid = null;
    target.et_password = null;
    target.btn_submit = null;
    target.tv_change_net = null;
  }
}
