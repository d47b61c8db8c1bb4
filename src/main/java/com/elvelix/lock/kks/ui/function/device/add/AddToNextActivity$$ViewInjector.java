/*
 * Binds the six required views of the naming-and-password screen onto AddToNextActivity's fields
 * by resource id, casting each to its field type, and reset sets all six back to null. inject must
 * run before any code that touches these fields.
 */
package com.elvelix.lock.kks.ui.function.device.add;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;

public class AddToNextActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AddToNextActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_admin_pwd, "field 'et_admin_pwd'");
    target.et_admin_pwd = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_device_name, "field 'et_device_name'");
    target.et_device_name = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_add, "field 'btn_add'");
    target.btn_add = (Button) view;
    view = finder.findRequiredView(source, R.id.view_bar, "field 'view_bar'");
    target.view_bar = view;
    // ll_nb_lock and tv_msg are cast to LinearLayout and TextView, so a layout view of another
    // class under these ids would fail here with a ClassCastException.
    view = finder.findRequiredView(source, R.id.ll_nb_lock, "field 'll_nb_lock'");
    target.ll_nb_lock = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_msg, "field 'tv_msg'");
    target.tv_msg = (TextView) view;
  }

  public static void reset(AddToNextActivity target) {
    target.et_admin_pwd = null;
    target.et_device_name = null;
    target.btn_add = null;
    target.view_bar = null;
    target.ll_nb_lock = null;
    target.tv_msg = null;
  }
}
