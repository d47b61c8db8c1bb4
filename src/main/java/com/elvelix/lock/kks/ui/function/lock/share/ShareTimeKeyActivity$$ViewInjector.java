/*
 * Binds the share-time-key screen's views into ShareTimeKeyActivity's fields and wires up its
 * clicks. inject looks up six required views by resource id in the given source and casts each one
 * to its field's type. The two time rows and the submit button also get listeners that forward to
 * the activity's single onClick, which tells them apart by view id. reset clears the same six
 * fields, undoing what inject set.
 */
package com.elvelix.lock.kks.ui.function.lock.share;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;

public class ShareTimeKeyActivity$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final ShareTimeKeyActivity target, Object source)
    {
        target.view_bar = finder.findRequiredView(source, R.id.view_bar, "field 'view_bar'");
        target.tv_end_time = ((TextView)finder.findRequiredView(source, R.id.tv_end_time, "field 'tv_end_time'"));
        target.tv_start_time = ((TextView)finder.findRequiredView(source, R.id.tv_start_time, "field 'tv_start_time'"));
        // The lookup message names both the field and the onClick method because this view fills a
        // field and also receives the click listener.
        View view = finder.findRequiredView(source, R.id.ll_start_time, "field 'll_start_time' and method 'onClick'");
        target.ll_start_time = ((LinearLayout)view);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View clicked)
            {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_end_time, "field 'll_end_time' and method 'onClick'");
        target.ll_end_time = ((LinearLayout)view);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View clicked)
            {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_submit, "field 'btn_submit' and method 'onClick'");
        target.btn_submit = ((Button)view);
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
     * Nulls every field that inject assigned, so the activity no longer references the inflated
     * views.
     */
    public static void reset(ShareTimeKeyActivity activity)
    {
        activity.view_bar = null;
        activity.tv_end_time = null;
        activity.tv_start_time = null;
        activity.ll_start_time = null;
        activity.ll_end_time = null;
        activity.btn_submit = null;
    }
}
