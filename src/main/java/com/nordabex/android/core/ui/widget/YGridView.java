/*
 * Plugs a GridView into PullToRefreshBase, built from the same attributes, so columns, spacing and
 * other grid attributes set on this element in the layout apply to the grid.
 */
package com.nordabex.android.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.nordabex.android.core.ui.widget.ptr.PullToRefreshBase;

/**
 * A pull-to-refresh grid; its columns and spacing come from the grid's attributes in the layout.
 */
public class YGridView extends PullToRefreshBase<GridView> {

    public YGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        return new GridView(context, attrs);
    }
}
