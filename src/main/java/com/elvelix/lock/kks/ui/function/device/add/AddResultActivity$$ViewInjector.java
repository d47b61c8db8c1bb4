/*
 * Binds AddResultActivity's views from a layout source. inject looks up the status-bar spacer and
 * the add button, stores the spacer in the target and sends button clicks to the target's onClick.
 * reset clears the stored spacer reference.
 */
package com.elvelix.lock.kks.ui.function.device.add;

import android.view.View;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;

public class AddResultActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final AddResultActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.view_bar, "field 'view_bar'");
        target.view_bar = view;
        view = finder.findRequiredView(source, R.id.btn_add, "method 'onClick'");
        view.setOnClickListener(
            new View.OnClickListener() {
              @Override public void onClick(
                  View p0
              ) {
                target.onClick(p0);
              }
            });
    }

    public static void reset(AddResultActivity target) {
        target.view_bar = null;
    }
}
