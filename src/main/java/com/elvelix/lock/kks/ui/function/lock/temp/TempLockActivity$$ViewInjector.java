/*
 * Binds the temporary-password screen's ten views into TempLockActivity's fields. inject looks up
 * each required view by resource id in the given source and casts it to its field's type. The
 * get-password, share and copy buttons also get listeners that forward to the activity's single
 * onClick, which branches on view id. reset clears the same ten fields.
 */
package com.elvelix.lock.kks.ui.function.lock.temp;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;
import com.elvelix.lock.widget.view.CircleProgress;

public class TempLockActivity$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final TempLockActivity target, Object source)
    {
        // The view is cast to the custom CircleProgress widget, so the layout's view with this id
        // must be of that type.
        target.progress = ((CircleProgress)finder.findRequiredView(source, R.id.progress, "field 'progress'"));
        target.view_bar = finder.findRequiredView(source, R.id.view_bar, "field 'view_bar'");
        target.ll_screen_logo = ((LinearLayout)finder.findRequiredView(source, R.id.ll_screen_logo, "field 'll_screen_logo'"));
        // This view both fills btn_get_pwd and receives a click listener, so the lookup message
        // names the field and the method.
        View view = finder.findRequiredView(source, R.id.btn_get_pwd, "field 'btn_get_pwd' and method 'onClick'");
        target.btn_get_pwd = ((Button)view);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View clicked)
            {
                target.onClick(clicked);
            }
        });
        // et_password, rl_container and the two TextViews only fill fields; the activity sets up
        // their behaviour later.
        target.et_password = ((EditText)finder.findRequiredView(source, R.id.et_password, "field 'et_password'"));
        target.rl_container = ((RelativeLayout)finder.findRequiredView(source, R.id.rl_container, "field 'rl_container'"));
        target.tv_surplus_time_title = ((TextView)finder.findRequiredView(source, R.id.tv_surplus_time_title, "field 'tv_surplus_time_title'"));
        target.tv_time_interval = ((TextView)finder.findRequiredView(source, R.id.tv_time_interval, "field 'tv_time_interval'"));
        view = finder.findRequiredView(source, R.id.btn_share, "field 'btn_share' and method 'onClick'");
        target.btn_share = ((Button)view);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View clicked)
            {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_copy, "field 'btn_copy' and method 'onClick'");
        target.btn_copy = ((Button)view);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View clicked)
            {
                target.onClick(clicked);
            }
        });
    }

    /**
     * Nulls every field that inject assigned, leaving the activity with no references to the bound
     * views.
     */
    public static void reset(TempLockActivity activity)
    {
        activity.progress = null;
        activity.view_bar = null;
        activity.ll_screen_logo = null;
        activity.btn_get_pwd = null;
        activity.et_password = null;
        activity.rl_container = null;
        activity.tv_surplus_time_title = null;
        activity.tv_time_interval = null;
        activity.btn_share = null;
        activity.btn_copy = null;
    }
}
