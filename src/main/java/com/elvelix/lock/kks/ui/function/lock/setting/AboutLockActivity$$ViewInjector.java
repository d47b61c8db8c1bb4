/*
 * Looks up the about-device screen's status bar spacer, title and four device detail labels and
 * stores them in the activity's fields. None of them gets a click listener, and reset sets all six
 * fields back to null.
 */
package com.elvelix.lock.kks.ui.function.lock.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;

public class AboutLockActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AboutLockActivity target, Object source) {
    View view;
    // findRequiredView fails when an id is missing from the inflated layout, so every id here must
    // exist there. The text names the field for that error.
    view = finder.findRequiredView(source, R.id.view_bar, "field 'view_bar'");
    target.view_bar = view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_device_net_type, "field 'tv_device_net_type'");
    target.tv_device_net_type = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_device_model, "field 'tv_device_model'");
    target.tv_device_model = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_device_number, "field 'tv_device_number'");
    target.tv_device_number = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_device_firmware, "field 'tv_device_firmware'");
    target.tv_device_firmware = (TextView) view;
  }

  public static void reset(AboutLockActivity target) {
    target.view_bar = null;
    target.tv_title = null;
    target.tv_device_net_type = null;
    target.tv_device_model = null;
    target.tv_device_number = null;
    target.tv_device_firmware = null;
  }
}
