/*
 * Binds the lock settings screen's views onto the activity's fields: the status-bar spacer, six
 * row containers, the six value labels that pair with them, and the unbind button. inject fetches
 * each view by id through the ButterKnife finder, which requires the view to exist, and casts it
 * to the field's type. reset sets the same fields back to null.
 */
package com.elvelix.lock.kks.ui.function.lock.setting;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;

public class LockSettingActivity$$ViewInjector {
  /**
   * Lookups run in a fixed order, and each field is assigned right after its own lookup. A missing
   * id therefore stops the injection part-way, with the earlier fields already set.
   */
  public static void inject(ButterKnife.Finder finder, final com.elvelix.lock.kks.ui.function.lock.setting.LockSettingActivity target, Object source) {
    View view;
    // view_bar is kept as a plain View. Every other field is cast, so an id whose layout element
    // has a different type fails at that cast.
    view = finder.findRequiredView(source, R.id.view_bar, "field 'view_bar'");
    target.view_bar = view;
    view = finder.findRequiredView(source, R.id.ll_device_name, "field 'll_device_name'");
    target.ll_device_name = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_device_pwd, "field 'll_device_pwd'");
    target.ll_device_pwd = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_device_net_type, "field 'll_device_net_type'");
    target.ll_device_net_type = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_device_model, "field 'll_device_model'");
    target.ll_device_model = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_device_number, "field 'll_device_number'");
    target.ll_device_number = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_device_firmware, "field 'll_device_firmware'");
    target.ll_device_firmware = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_device_name, "field 'tv_device_name'");
    target.tv_device_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_device_pwd, "field 'tv_device_pwd'");
    target.tv_device_pwd = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_device_net_type, "field 'tv_device_net_type'");
    target.tv_device_net_type = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_device_model, "field 'tv_device_model'");
    target.tv_device_model = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_device_number, "field 'tv_device_number'");
    target.tv_device_number = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_device_firmware, "field 'tv_device_firmware'");
    target.tv_device_firmware = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_unbind, "field 'btn_unbind'");
    target.btn_unbind = (Button) view;
  }

  /**
   * Clears every field that inject set, in the same order, so the activity no longer holds the
   * views.
   */
  public static void reset(com.elvelix.lock.kks.ui.function.lock.setting.LockSettingActivity target) {
    target.view_bar = null;
    target.ll_device_name = null;
    target.ll_device_pwd = null;
    target.ll_device_net_type = null;
    target.ll_device_model = null;
    target.ll_device_number = null;
    target.ll_device_firmware = null;
    target.tv_device_name = null;
    target.tv_device_pwd = null;
    target.tv_device_net_type = null;
    target.tv_device_model = null;
    target.tv_device_number = null;
    target.tv_device_firmware = null;
    target.btn_unbind = null;
  }
}
