/*
 * Binds RegisterActivity's eight view fields to the views with matching ids found through the
 * Butter Knife Finder, casting each to its field's type; reset() nulls the same fields again.
 */
package com.elvelix.lock.kks.ui.function.register;

import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;

// Generated code from Butter Knife. Do not modify!
public class RegisterActivity$$ViewInjector {
  /**
   * findRequiredView throws, naming the field, when an id is missing from source. The layout must
   * therefore contain all eight ids, and a view of an incompatible type fails at its cast.
   */
  public static void inject(ButterKnife.Finder finder, final com.elvelix.lock.kks.ui.function.register.RegisterActivity target, Object source) {
    target.ll_register = (RelativeLayout) finder.findRequiredView(source, R.id.ll_register, "field 'll_register'");
    target.view_bar = finder.findRequiredView(source, R.id.view_bar, "field 'view_bar'");
    target.et_phone = (EditText) finder.findRequiredView(source, R.id.et_phone, "field 'et_phone'");
    target.tv_getValid = (TextView) finder.findRequiredView(source, R.id.tv_getValid, "field 'tv_getValid'");
    target.et_password_valid = (EditText) finder.findRequiredView(source, R.id.et_password_valid, "field 'et_password_valid'");
    target.et_password = (EditText) finder.findRequiredView(source, R.id.et_password, "field 'et_password'");
    target.et_password_confirm = (EditText) finder.findRequiredView(source, R.id.et_password_confirm, "field 'et_password_confirm'");
    target.btn_submission = (Button) finder.findRequiredView(source, R.id.btn_submission, "field 'btn_submission'");
  }

  /**
   * Dropping the references lets the views be collected once the activity no longer needs them.
   */
  public static void reset(com.elvelix.lock.kks.ui.function.register.RegisterActivity target) {
    target.ll_register = null;
    target.view_bar = null;
    target.et_phone = null;
    target.tv_getValid = null;
    target.et_password_valid = null;
    target.et_password = null;
    target.et_password_confirm = null;
    target.btn_submission = null;
  }
}
