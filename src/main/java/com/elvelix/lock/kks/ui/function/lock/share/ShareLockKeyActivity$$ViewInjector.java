/*
 * Binds the status-bar placeholder and the three key-type rows of ShareLockKeyActivity by id.
 * Every row's click goes to the activity's single onClick, which tells the rows apart by view id.
 * reset nulls the four fields but leaves the listeners on the views. Each lookup is required, so a
 * missing id stops injection with an error naming the field.
 */
package com.elvelix.lock.kks.ui.function.lock.share;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;

public class ShareLockKeyActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.elvelix.lock.kks.ui.function.lock.share.ShareLockKeyActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_bar, "field 'view_bar'");
    target.view_bar = view;
    // Each row gets its own listener, but all three pass the tapped view on unchanged.
    view = finder.findRequiredView(source, R.id.rl_only_lock, "field 'rl_only_lock' and method 'onClick'");
    target.rl_only_lock = (RelativeLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_time_lock, "field 'rl_time_lock' and method 'onClick'");
    target.rl_time_lock = (RelativeLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_temp_lock, "field 'rl_temp_lock' and method 'onClick'");
    target.rl_temp_lock = (RelativeLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  public static void reset(com.elvelix.lock.kks.ui.function.lock.share.ShareLockKeyActivity target) {
    target.view_bar = null;
    target.rl_only_lock = null;
    target.rl_time_lock = null;
    target.rl_temp_lock = null;
  }
}
