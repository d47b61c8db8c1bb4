/*
 * Connects eight fields of a CreateLockPwdActivity to the views of its current layout by id. No
 * click handling is set here; the activity attaches its own listeners in initView. reset nulls the
 * same eight fields.
 */
package com.elvelix.lock.kks.ui.function.lock;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;

public class CreateLockPwdActivity$$ViewInjector {
    /**
     * findRequiredView fails with the given description when an id is missing, so all eight fields
     * are set when inject returns.
     */
    public static void inject(ButterKnife.Finder finder, final CreateLockPwdActivity target, Object source) {
        target.view_bar = finder.findRequiredView(source, R.id.view_bar, "field 'view_bar'");
        target.et_setting_pwd = (EditText) finder.findRequiredView(source, R.id.et_setting_pwd, "field 'et_setting_pwd'");
        target.tv_end_time = (TextView) finder.findRequiredView(source, R.id.tv_end_time, "field 'tv_end_time'");
        target.tv_start_time = (TextView) finder.findRequiredView(source, R.id.tv_start_time, "field 'tv_start_time'");
        target.ll_start_time = (LinearLayout) finder.findRequiredView(source, R.id.ll_start_time, "field 'll_start_time'");
        target.ll_end_time = (LinearLayout) finder.findRequiredView(source, R.id.ll_end_time, "field 'll_end_time'");
        target.et_count = (EditText) finder.findRequiredView(source, R.id.et_count, "field 'et_count'");
        target.btn_setting = (Button) finder.findRequiredView(source, R.id.btn_setting, "field 'btn_setting'");
    }

    /**
     * Clears exactly the fields that inject assigned and leaves every other field alone.
     */
    public static void reset(CreateLockPwdActivity target) {
        target.view_bar = null;
        target.et_setting_pwd = null;
        target.tv_end_time = null;
        target.tv_start_time = null;
        target.ll_start_time = null;
        target.ll_end_time = null;
        target.et_count = null;
        target.btn_setting = null;
    }
}
