/*
 * Binds the login screen's layout views to the matching fields of a LoginActivity, and clears them
 * again later. inject looks up each view id in source through the finder, casts it to the field's
 * widget type and assigns it. reset nulls the same eleven fields so the activity stops holding the
 * views.
 */
package com.elvelix.lock.kks.ui.function.login;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;

public class LoginActivity$$ViewInjector {
  /**
   * Every lookup is required: ButterKnife's finder fails with the quoted field description when an
   * id is missing from source, so a layout lacking any of these ids stops injection. view_bar is
   * the only field assigned as a plain View without a cast.
   */
  public static void inject(ButterKnife.Finder finder, final LoginActivity target, Object source) {
    target.view_bar = finder.findRequiredView(source, R.id.view_bar, "field 'view_bar'");
    target.et_phone = (EditText) finder.findRequiredView(source, R.id.et_phone, "field 'et_phone'");
    target.et_password = (EditText) finder.findRequiredView(source, R.id.et_password, "field 'et_password'");
    target.et_password_valid = (EditText) finder.findRequiredView(source, R.id.et_password_valid, "field 'et_password_valid'");
    target.tv_getValid = (TextView) finder.findRequiredView(source, R.id.tv_getValid, "field 'tv_getValid'");
    target.ll_recode = (LinearLayout) finder.findRequiredView(source, R.id.ll_recode, "field 'll_recode'");
    target.ll_pwd = (LinearLayout) finder.findRequiredView(source, R.id.ll_pwd, "field 'll_pwd'");
    target.tv_forget_pwd = (TextView) finder.findRequiredView(source, R.id.tv_forget_pwd, "field 'tv_forget_pwd'");
    target.rb_account_login = (TextView) finder.findRequiredView(source, R.id.rb_account_login, "field 'rb_account_login'");
    target.rb_message_login = (TextView) finder.findRequiredView(source, R.id.rb_message_login, "field 'rb_message_login'");
    target.btn_login = (Button) finder.findRequiredView(source, R.id.btn_login, "field 'btn_login'");
  }

  public static void reset(LoginActivity target) {
    target.view_bar = null;
    target.et_phone = null;
    target.et_password = null;
    target.et_password_valid = null;
    target.tv_getValid = null;
    target.ll_recode = null;
    target.ll_pwd = null;
    target.tv_forget_pwd = null;
    target.rb_account_login = null;
    target.rb_message_login = null;
    target.btn_login = null;
  }
}
