/*
 * Binds one alarm record per row of item_warn_note: findViews looks up the content and time views,
 * and bindData copies the two strings into them.
 */
package com.elvelix.lock.kks.ui.function.lock.note.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.bean.WarmInfo;
import com.elvelix.lock.widget.adapter.BaseListAdapter;
import com.elvelix.lock.widget.adapter.BaseViewHolder;

import java.util.List;

/**
 * 报警记录的一行：报警内容与时间。
 */
public class WarnNoteAdapter extends BaseListAdapter<WarmInfo> {
    public WarnNoteAdapter(Context context, List<WarmInfo> dataList) {
        super(context, dataList);
    }

    @Override
    public BaseViewHolder<WarmInfo> createViewHolder(View view) {
        return new BaseViewHolder<WarmInfo>(view) {
            private TextView contentView;
            private TextView timeView;

            @Override
            public void findViews(View itemView) {
                // These ids must exist in the layout from getLayoutId; otherwise the views are
                // null and bindData throws.
                contentView = (TextView) itemView.findViewById(R.id.tv_alarm_content);
                timeView = (TextView) itemView.findViewById(R.id.tv_alarm_time);
            }

            @Override
            public void bindData(WarmInfo data) {
                // Unlike OpenNoteAdapter, there is no "--" placeholder; the text is shown exactly
                // as received.
                contentView.setText(data.getAlarmContent());
                timeView.setText(data.getCreateTime());
            }
        };
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_warn_note;
    }
}
