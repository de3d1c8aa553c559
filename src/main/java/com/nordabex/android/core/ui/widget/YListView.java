/*
 * Plugs a plain ListView into PullToRefreshBase with the default mode, which gives both the pull
 * to reload and the next page at the end.
 */
package com.nordabex.android.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.nordabex.android.core.ui.widget.ptr.PullToRefreshBase;

/**
 * A pull-to-refresh list.
 */
public class YListView extends PullToRefreshBase<ListView> {

    public YListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }

    /** Binds the rows again with the items they hold now. */
    public void refresh() {
        // Only tells the adapter that its data changed; no items are fetched again.
        getPtrHelper().notifyDataSetChanged();
    }
}
