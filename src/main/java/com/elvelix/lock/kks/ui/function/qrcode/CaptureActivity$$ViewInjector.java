/*
 * Binds CaptureActivity's view_bar field to its view on inject and nulls it on reset. The lookup
 * is required, so a layout without that id fails at injection.
 */
package com.elvelix.lock.kks.ui.function.qrcode;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;

public class CaptureActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.elvelix.lock.kks.ui.function.qrcode.CaptureActivity target, Object source) {
    target.view_bar = finder.findRequiredView(source, R.id.view_bar, "field 'view_bar'");
  }

  public static void reset(com.elvelix.lock.kks.ui.function.qrcode.CaptureActivity target) {
    target.view_bar = null;
  }
}
