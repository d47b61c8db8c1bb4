/*
 * Binds the four required views of the serial-number entry screen onto AddDeviceActivity's fields
 * by resource id, casting each to its field type, and reset sets the same four fields back to
 * null.
 */
package com.elvelix.lock.kks.ui.function.device.add;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;

public class AddDeviceActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AddDeviceActivity target, Object source) {
    View view;
    // findRequiredView throws with this description if the layout has no view with this id, so
    // every view bound here must exist in the layout.
    view = finder.findRequiredView(source, R.id.et_device_code, "field 'et_device_code'");
    target.et_device_code = (EditText) view;
    view = finder.findRequiredView(source, R.id.iv_scan, "field 'iv_scan'");
    target.iv_scan = (ImageView) view;
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btn_next'");
    target.btn_next = (Button) view;
    // view_bar is kept as a plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.view_bar, "field 'view_bar'");
    target.view_bar = view;
  }

  public static void reset(AddDeviceActivity target) {
    target.et_device_code = null;
    target.iv_scan = null;
    target.btn_next = null;
    target.view_bar = null;
  }
}
