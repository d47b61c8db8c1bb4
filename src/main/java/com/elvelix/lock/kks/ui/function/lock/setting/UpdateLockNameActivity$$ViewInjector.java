/*
 * Binds the three views that UpdateLockNameActivity uses by id into its fields, and reset sets
 * them back to null. findRequiredView stops injection with an error naming the field when an id is
 * absent, so every id here must exist in the activity's layout.
 */
package com.elvelix.lock.kks.ui.function.lock.setting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;

public class UpdateLockNameActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.elvelix.lock.kks.ui.function.lock.setting.UpdateLockNameActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_device_name, "field 'et_device_name'");
    target.et_device_name = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_update, "field 'btn_update'");
    target.btn_update = (Button) view;
    view = finder.findRequiredView(source, R.id.view_bar, "field 'view_bar'");
    target.view_bar = view;
  }

  /**
   * This only drops the field references. The activity must not use these views after this call.
   */
  public static void reset(com.elvelix.lock.kks.ui.function.lock.setting.UpdateLockNameActivity target) {
    target.et_device_name = null;
    target.btn_update = null;
    target.view_bar = null;
  }
}
