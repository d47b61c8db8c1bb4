/*
 * Shows QuestionInfo items as rows of item_custom_service, each displaying the item's title. An
 * anonymous view holder is created for each row view. It finds tv_title in findViews, sets the
 * title text in bindData, and starts the detail screen in onItemClick.
 */
package com.elvelix.lock.kks.ui.function.me.customservice;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.bean.QuestionInfo;
import com.elvelix.lock.kks.ui.function.me.CustomServiceDetailActivity;
import com.elvelix.lock.widget.adapter.BaseListAdapter;
import com.elvelix.lock.widget.adapter.BaseViewHolder;

import java.util.List;

/**
 * Lists questions and opens the detail screen for a tapped one, passing the whole item under the
 * extra key "QuestionInfo".
 */
public class CustomServiceQuestionAdapter extends BaseListAdapter<QuestionInfo> {
    public CustomServiceQuestionAdapter(Context context, List<QuestionInfo> dataList) {
        super(context, dataList);
    }

    @Override
    public BaseViewHolder<QuestionInfo> createViewHolder(View view) {
        // showTitle reads titleView, so findViews must have run on this holder before bindData is
        // called.
        return new BaseViewHolder<QuestionInfo>(view) {
            private TextView titleView;

            @Override
            public void bindData(QuestionInfo data) {
                showTitle(data);
            }

            @Override
            public void onItemClick(QuestionInfo data) {
                openDetail(data);
            }

            @Override
            public void findViews(View itemView) {
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
            }

            public void showTitle(QuestionInfo data) {
                titleView.setText(data.getTitle());
            }

            // Opens the detail screen for the clicked question
            public void openDetail(QuestionInfo data) {
                // Runs the base holder's click handling before building the intent.
                super.onItemClick(data);
                Intent intent = new Intent(CustomServiceQuestionAdapter.this.getContext(), CustomServiceDetailActivity.class);
                // Passing the item as an extra requires QuestionInfo to be Serializable or
                // Parcelable, and CustomServiceDetailActivity must read it under this same key.
                intent.putExtra("QuestionInfo", data);
                CustomServiceQuestionAdapter.this.getContext().startActivity(intent);
            }
        };
    }

    @Override
    public int getLayoutId() {
        // Rows built from this layout must contain tv_title, which findViews looks up.
        return R.layout.item_custom_service;
    }
}
