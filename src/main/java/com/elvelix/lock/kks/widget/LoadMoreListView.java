package com.elvelix.lock.kks.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelix.lock.kks.R;

/**
 * A ListView with a footer row that asks an OnLoadMoreListener for more items when the user
 * scrolls to the end. It registers itself as its own scroll listener. Any listener set through
 * setOnScrollListener is kept as a delegate that still gets every event. A load starts only during
 * a scroll, when the last row is visible, no load is running and canLoadMore is true. The load
 * sets loading and shows the progress bar until the caller calls loadComplete. When canLoadMore is
 * false, reaching the end shows the footer message instead.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private AbsListView.OnScrollListener scrollListener;

    private LayoutInflater inflater;

    private RelativeLayout footerView;

    private TextView footerMessage;
    private ProgressBar footerProgress;

    private boolean loading = false;
    private boolean canLoadMore = true;
    private int scrollState;

    private OnLoadMoreListener loadMoreListener;

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list is given as parent only for layout params; attachToRoot is false because
        // addFooterView adds the footer.
        footerView = (RelativeLayout) inflater.inflate(R.layout.common_load_more_footer, this, false);
        footerMessage = (TextView) footerView.findViewById(R.id.common_load_more_footer_msg);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.common_load_more_footer_progress);
        addFooterView(footerView);
        // The super call is required, because this class's own setOnScrollListener only stores a
        // delegate and would not register anything.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (this.loadMoreListener != null) {
            // totalItemCount includes the footer. With 5 rows plus the footer, all 6 visible, the
            // list cannot scroll, so the footer is hidden and no load starts.
            if (visibleItemCount == totalItemCount) {
                footerProgress.setVisibility(GONE);
                footerMessage.setVisibility(GONE);
                return;
            }

            // Example: firstVisibleItem 10, visibleItemCount 5, totalItemCount 15 gives 15 >= 15,
            // so the end is reached.
            boolean loadMore =
                    firstVisibleItem + visibleItemCount >= totalItemCount;

            // scrollState starts at 0, which is SCROLL_STATE_IDLE, so onScroll calls from layout
            // before any scroll never load. The loading flag stops repeated loads while scrolling
            // continues.
            if (!loading && loadMore && scrollState != SCROLL_STATE_IDLE) {
                if (!canLoadMore) {
                    footerMessage.setVisibility(VISIBLE);
                } else {
                    footerProgress.setVisibility(VISIBLE);
                    footerMessage.setVisibility(GONE);
                    // loading is set before the listener runs, so a listener that calls
                    // loadComplete right away still leaves loading false.
                    loading = true;
                    loadMore();
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Stored for the idle check in onScroll.
        this.scrollState = scrollState;
        if (this.scrollListener != null) {
            this.scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // Replaces the platform setter, so the list stays registered as its own listener and l
        // only receives forwarded events.
        this.scrollListener = l;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        // Hides the end-of-list message. While canLoadMore stays false, the next scroll to the end
        // shows it again.
        footerMessage.setVisibility(GONE);
    }

    /**
     * Calls the listener directly, without setting loading or showing the progress bar as a
     * scroll-triggered load does.
     */
    public void loadMore() {
        if(loadMoreListener != null) {
            this.loadMoreListener.onLoadMore();
        }
    }

    /**
     * Must be called after each load, or loading stays true and no further load starts. The footer
     * message is left as it is.
     */
    public void loadComplete() {
        this.loading = false;
        footerProgress.setVisibility(GONE);
    }

    public interface OnLoadMoreListener {

        public void onLoadMore();

    }

}
