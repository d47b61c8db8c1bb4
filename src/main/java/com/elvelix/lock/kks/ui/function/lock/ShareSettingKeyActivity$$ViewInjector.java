/*
 * Binds ShareSettingKeyActivity's four view fields by id through ButterKnife's Finder, and sends
 * clicks on the submit button to the activity's onClick(View). reset sets the same four fields
 * back to null.
 */
package com.elvelix.lock.kks.ui.function.lock;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;

public class ShareSettingKeyActivity$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, final ShareSettingKeyActivity target, Object source) {
        View view;
        target.view_bar = finder.findRequiredView(source, R.id.view_bar, "field 'view_bar'");
        target.tv_device_name = (TextView) finder.findRequiredView(source, R.id.tv_device_name, "field 'tv_device_name'");
        target.tv_time = (TextView) finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
        // btn_submit is looked up once and used both for the field and as the click source, so the
        // field and the listener refer to the same view.
        view = finder.findRequiredView(source, R.id.btn_submit, "field 'btn_submit' and method 'onClick'");
        target.btn_submit = (Button) view;
        // Delegates to target.onClick, which switches on the view id.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onClick(v);
            }
        });

    }

    public static void reset(ShareSettingKeyActivity target) {
        target.view_bar = null;
        target.tv_device_name = null;
        target.tv_time = null;
        target.btn_submit = null;
    }

}
