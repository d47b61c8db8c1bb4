/*
 * Binds the view with id view_bar in the given source to CustomTabActivity's view_bar field
 * through findRequiredView, and sets the field back to null on reset.
 */
package com.elvelix.lock.kks.ui.function.me.custom;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;

public class CustomTabActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final CustomTabActivity target, Object source) {
        target.view_bar = finder.findRequiredView(source, R.id.view_bar, "field 'view_bar'");
    }

    public static void reset(CustomTabActivity target) {
        target.view_bar = null;
    }
}
