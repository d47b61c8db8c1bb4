package com.github.obsessive.library.pla;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Stand-in for the obsessive base library's PLAAdapterView (a multi-column list): here a single
 * column ListView that reports row taps to its own OnItemClickListener.
 */
public class PLAAdapterView<T extends ListAdapter> extends ListView {

    public interface OnItemClickListener {
        void onItemClick(PLAAdapterView<?> parent, View view, int position, long id);
    }

    public PLAAdapterView(Context context) {
        super(context);
    }

    public PLAAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(PLAAdapterView.this, view, position, id);
            }
        });
    }
}
