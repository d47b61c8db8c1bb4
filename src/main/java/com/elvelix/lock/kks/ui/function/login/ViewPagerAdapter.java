/*
 * Serves a fixed list of prebuilt views as ViewPager pages, with each position mapped to the view
 * at the same index. The view is added to the container when its page is instantiated and removed
 * when it is destroyed. An optional listener receives the page index when a page is tapped.
 */
package com.elvelix.lock.kks.ui.function.login;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private List<View> views;
    private OnItemClickListener listener = null;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    public ViewPagerAdapter(List<View> views, OnItemClickListener listener) {
        this.views = views;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        if (this.views != null) {
            return views.size();
        }

        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The click listener is set again on every instantiation, replacing any earlier one, and
        // it captures position so the callback reports which page was tapped.
        if (listener != null) {
            views.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(position);
                }
            });
        }

        container.addView(views.get(position));
        return views.get(position);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (views != null && views.size() > 0) {
            container.removeView(views.get(position));
        }
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
