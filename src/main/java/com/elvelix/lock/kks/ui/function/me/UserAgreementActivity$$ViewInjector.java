/*
 * Copies two layout views into UserAgreementActivity's fields and clears them again; inject must
 * run before any use of tv_content or view_bar.
 */
package com.elvelix.lock.kks.ui.function.me;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;

public class UserAgreementActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UserAgreementActivity target, Object source) {
    View view;
    // Fails, using the quoted field name, if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
    target.tv_content = (TextView)view;
    view = finder.findRequiredView(source, R.id.view_bar, "field 'view_bar'");
    target.view_bar = view;
  }

  public static void reset(UserAgreementActivity target) {
    target.tv_content = null;
    target.view_bar = null;
  }
}
