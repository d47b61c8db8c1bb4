/*
 * Looks up the settings screen's six view fields in `source`, casting each one to its field type,
 * and `reset` nulls them. Unlike the profile screen's injector, it attaches no click listeners;
 * the activity does that itself.
 */
package com.elvelix.lock.kks.ui.function.me;

import android.widget.Button;

import butterknife.ButterKnife;

import com.common.widget.layout.CommonListRow;
import com.elvelix.lock.kks.R;

public class SettingActivity$$ViewInjector {
    /**
     * Each lookup is required, and its description string names the field for the error raised
     * when the view is missing.
     */
    public static void inject(ButterKnife.Finder finder, com.elvelix.lock.kks.ui.function.me.SettingActivity target, Object source) {
        target.view_bar = finder.findRequiredView(source, R.id.view_bar, "field 'view_bar'");
        target.btn_exit = (Button) finder.findRequiredView(source, R.id.btn_exit, "field 'btn_exit'");
        target.cr_name = (CommonListRow) finder.findRequiredView(source, R.id.cr_name, "field 'cr_name'");
        target.cr_agreement = (CommonListRow) finder.findRequiredView(source, R.id.cr_agreement, "field 'cr_agreement'");
        target.cr_area = (CommonListRow) finder.findRequiredView(source, R.id.cr_area, "field 'cr_area'");
        target.cr_about_us = (CommonListRow) finder.findRequiredView(source, R.id.cr_about_us, "field 'cr_about_us'");
    }

    /**
     * Clears the same six references that `inject` set.
     */
    public static void reset(com.elvelix.lock.kks.ui.function.me.SettingActivity target) {
        target.view_bar = null;
        target.btn_exit = null;
        target.cr_name = null;
        target.cr_agreement = null;
        target.cr_area = null;
        target.cr_about_us = null;
    }
}
