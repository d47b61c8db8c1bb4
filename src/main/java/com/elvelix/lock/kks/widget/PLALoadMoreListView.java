/*
 * Adds nothing to PLAAdapterView except the two-argument constructor, which is the one layout
 * inflation calls, so the view can be declared in XML.
 */
package com.elvelix.lock.kks.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.github.obsessive.library.pla.PLAAdapterView;

/**
 * The search screen's result list.
 */
public class PLALoadMoreListView extends PLAAdapterView<ListAdapter> {

    public PLALoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
