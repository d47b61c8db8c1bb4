/*
 * Shows search-history strings as rows of item_search_history and reports taps by their text. The
 * adapter keeps the caller's list by reference, so the caller edits that list and then calls
 * refresh, which redraws every row. Each bind installs a click listener that passes that row's
 * string to the optional OnHistoryClickListener.
 */
package com.elvelix.lock.kks.ui.function.lock.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelix.lock.kks.R;

import java.util.List;

/**
 * 搜索历史：每条一个名称，点击交给 OnHistoryClickListener。列表由调用方持有，改动后调 refresh。
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryHolder> {

    private Context context;
    private List<String> historyList;
    private OnHistoryClickListener onHistoryClickListener;

    public HistoryAdapter(Context context, List<String> historyList) {
        this.context = context;
        this.historyList = historyList;
    }

    public void setOnHistoryClickListener(OnHistoryClickListener onHistoryClickListener) {
        this.onHistoryClickListener = onHistoryClickListener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryHolder(LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false));
    }

    @Override
    public void onBindViewHolder(HistoryHolder holder, int position) {
        // history is final, so the listener keeps the text bound at this moment. Recycled rows get
        // a new listener on every bind.
        final String history = historyList.get(position);
        holder.tv_history.setText(history);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (onHistoryClickListener != null) {
                    onHistoryClickListener.onHistoryClick(history);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return historyList == null ? 0 : historyList.size();
    }

    static class HistoryHolder extends RecyclerView.ViewHolder {
        TextView tv_history;

        HistoryHolder(View itemView) {
            super(itemView);
            tv_history = (TextView) itemView.findViewById(R.id.tv_history);
        }
    }

    public interface OnHistoryClickListener {
        void onHistoryClick(String str);
    }
}
