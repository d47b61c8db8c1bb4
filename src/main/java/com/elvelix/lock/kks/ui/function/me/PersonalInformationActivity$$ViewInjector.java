/*
 * Binds the profile-editing screen's view fields and click handlers from its layout, and clears
 * those fields again. `inject` looks up each view in `source` with `findRequiredView` and casts it
 * to the field's type. It sends clicks on five views (the avatar row, name, sex, area and submit
 * button) to the single `target.onClick`, which tells them apart by view id. `inject` has to run
 * before the activity reads any of these fields. `reset` nulls the six fields afterwards.
 */
package com.elvelix.lock.kks.ui.function.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.common.widget.layout.CommonListRow;
import com.elvelix.lock.kks.R;

public class PersonalInformationActivity$$ViewInjector {
    /**
     * The descriptive strings name the field and method bound at each id, for use in the error the
     * finder raises when a required view is absent. `target` is final because each anonymous
     * listener captures it.
     */
    public static void inject(ButterKnife.Finder finder, final com.elvelix.lock.kks.ui.function.me.PersonalInformationActivity target, Object source) {
        target.view_bar = finder.findRequiredView(source, R.id.view_bar, "field 'view_bar'");
        // The same `view` local is reused for each view that needs both a field and a listener, so
        // the field is assigned before the next lookup overwrites it.
        View view = finder.findRequiredView(source, R.id.ll_head_image, "field 'll_head_image' and method 'onClick'");
        target.ll_head_image = (LinearLayout) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(
                            android.view.View v
                    ) {
                        target.onClick(v);
                    }
                }
        );
        target.iv_head = (ImageView) finder.findRequiredView(source, R.id.iv_head, "field 'iv_head'");
        view = finder.findRequiredView(source, R.id.cr_name, "field 'cr_name' and method 'onClick'");
        target.cr_name = (CommonListRow) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(
                            android.view.View v
                    ) {
                        target.onClick(v);
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.cr_sex, "field 'cr_sex' and method 'onClick'");
        target.cr_sex = (CommonListRow) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(
                            android.view.View v
                    ) {
                        target.onClick(v);
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.cr_area, "field 'cr_area' and method 'onClick'");
        target.cr_area = (CommonListRow) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(
                            android.view.View v
                    ) {
                        target.onClick(v);
                    }
                }
        );
        // The submit button has no field, so its view is only looked up to attach the listener.
        finder.findRequiredView(source, R.id.btn_submit, "method 'onClick'").setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(
                            android.view.View v
                    ) {
                        target.onClick(v);
                    }
                }
        );
    }

    /**
     * Only the field references are cleared; the click listeners set in `inject` stay on the
     * views.
     */
    public static void reset(com.elvelix.lock.kks.ui.function.me.PersonalInformationActivity target) {
        target.view_bar = null;
        target.ll_head_image = null;
        target.iv_head = null;
        target.cr_name = null;
        target.cr_sex = null;
        target.cr_area = null;
    }
}
