/*
 * Binds the six view fields of ShareOpenLockActivity from a layout source through ButterKnife's
 * Finder and routes the open button's clicks to the activity's onClick. reset clears the same six
 * fields. inject must run before the activity reads any of these fields, because they stay null
 * until then.
 */
package com.elvelix.lock.kks.ui.function.lock;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.widget.WaveView;

public class ShareOpenLockActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final ShareOpenLockActivity target, Object source) {
        target.view_bar = finder.findRequiredView(source, R.id.view_bar, "field 'view_bar'");
        target.wave_view = (WaveView) finder.findRequiredView(source, R.id.wave_view, "field 'wave_view'");
        target.tv_msg = (TextView) finder.findRequiredView(source, R.id.tv_msg, "field 'tv_msg'");
        target.tv_room_name = (TextView) finder.findRequiredView(source, R.id.tv_room_name, "field 'tv_room_name'");
        target.tv_lock_time = (TextView) finder.findRequiredView(source, R.id.tv_lock_time, "field 'tv_lock_time'");
        // A single lookup serves both the field and the click listener, so its description names
        // both uses in any missing-view error.
        View view = finder.findRequiredView(source, R.id.btn_open, "field 'btn_open' and method 'onClick'");
        target.btn_open = (Button) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        target.onClick(clicked);
                    }
                });
    }

    /**
     * Nulls only the fields; the click listener set in inject stays attached to the button view.
     */
    public static void reset(ShareOpenLockActivity target) {
        target.view_bar = null;
        target.wave_view = null;
        target.tv_msg = null;
        target.tv_room_name = null;
        target.tv_lock_time = null;
        target.btn_open = null;
    }
}
