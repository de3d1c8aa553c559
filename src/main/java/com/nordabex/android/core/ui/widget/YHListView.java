/*
 * Hosts a HorizontalListView in PullToRefreshBase with mode DISABLED; there is no pull to reload
 * and, as the row is no AbsListView, no next page at the end, so it loads only through load.
 */
package com.nordabex.android.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.nordabex.android.core.ui.widget.ptr.PullToRefreshBase;

/**
 * A row of items that loads like the pull-to-refresh lists.
 */
public class YHListView extends PullToRefreshBase<HorizontalListView> {

    public YHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMode(Mode.DISABLED);
    }

    @Override
    protected HorizontalListView createRefreshableView(Context context, AttributeSet attrs) {
        return new HorizontalListView(context, attrs);
    }
}
