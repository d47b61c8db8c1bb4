/*
 * Binds one unlock record per row of item_open_note. The holder looks up its two text views once
 * in findViews and fills them in bindData. It turns the numeric unlock mode into a label and shows
 * "--" for any missing or unknown value.
 */
package com.elvelix.lock.kks.ui.function.lock.note.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.bean.NoteInfo;
import com.elvelix.lock.widget.adapter.BaseListAdapter;
import com.elvelix.lock.widget.adapter.BaseViewHolder;

import java.util.List;

/**
 * 服务器开锁记录的一行：开锁方式与时间。
 */
public class OpenNoteAdapter extends BaseListAdapter<NoteInfo> {
    public OpenNoteAdapter(Context context, List<NoteInfo> dataList) {
        super(context, dataList);
    }

    @Override
    public BaseViewHolder<NoteInfo> createViewHolder(View view) {
        // One anonymous holder per row; its two view fields belong to that row only.
        return new BaseViewHolder<NoteInfo>(view) {
            private TextView titleView;
            private TextView openTimeView;

            @Override
            public void findViews(View itemView) {
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
                openTimeView = (TextView) itemView.findViewById(R.id.tv_open_time);
            }

            @Override
            public void bindData(NoteInfo data) {
                String time = data.getCreateTime();
                // TextUtils.isEmpty covers both null and "", so either one shows "--".
                openTimeView.setText(TextUtils.isEmpty(time) ? "--" : time);

                Integer mode = data.getUnlockingMode();
                // Checked first, because comparing a null Integer with an int would unbox it and
                // throw NullPointerException.
                if (mode == null) {
                    titleView.setText("--");
                } else if (mode == 0) {
                    titleView.setText("指纹开锁");
                } else if (mode == 1) {
                    titleView.setText("密码开锁");
                } else if (mode == 2) {
                    titleView.setText("卡片开锁");
                } else if (mode == 3) {
                    titleView.setText("蓝牙开锁");
                } else if (mode == 0xF2) {
                    titleView.setText("动态密码");
                } else {
                    titleView.setText("--");
                }
            }
        };
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_open_note;
    }
}
