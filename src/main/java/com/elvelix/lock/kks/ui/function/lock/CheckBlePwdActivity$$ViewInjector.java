/*
 * Connects a CheckBlePwdActivity to the views of its current layout by id and sends taps on the
 * open button to the activity's onClick. reset clears the same five fields back to null.
 */
package com.elvelix.lock.kks.ui.function.lock;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.widget.WaveView;

public class CheckBlePwdActivity$$ViewInjector {
    /**
     * Each lookup uses findRequiredView, which fails with the given description if the id is
     * absent from source, so every field is non-null once this returns.
     */
    public static void inject(ButterKnife.Finder finder, final CheckBlePwdActivity target, Object source) {
        target.view_bar = finder.findRequiredView(source, R.id.view_bar, "field 'view_bar'");
        target.wave_view = (WaveView) finder.findRequiredView(source, R.id.wave_view, "field 'wave_view'");
        target.tv_msg = (TextView) finder.findRequiredView(source, R.id.tv_msg, "field 'tv_msg'");
        target.tv_room_name = (TextView) finder.findRequiredView(source, R.id.tv_room_name, "field 'tv_room_name'");
        // The button is looked up once and used both as the btn_open field and as the click
        // source, so target.onClick receives the button itself as v.
        View view = finder.findRequiredView(source, R.id.btn_open, "field 'btn_open' and method 'onClick'");
        target.btn_open = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onClick(v);
            }
        });
    }

    public static void reset(CheckBlePwdActivity target) {
        target.view_bar = null;
        target.wave_view = null;
        target.tv_msg = null;
        target.tv_room_name = null;
        target.btn_open = null;
    }
}
