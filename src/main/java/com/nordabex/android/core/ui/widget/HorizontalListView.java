/*
 * Builds every child at once from the adapter, without recycling, and rebuilds them all whenever
 * the adapter reports a change. Measuring sums the children's widths into contentWidth, layout
 * places them left to right from the padding, and scrolling moves this view with scrollTo. A
 * GestureDetector turns taps into item clicks and drags into horizontal scrolls.
 */
package com.nordabex.android.core.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A row of the adapter's items, side by side, that scrolls sideways when they are wider than the
 * row. With average the items share the width equally; with wrap the row is as high as its
 * highest item.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private boolean average;
    private boolean wrap;
    /**
     * The children's total width plus horizontal padding, from the last measure; the scroll limit
     * depends on it.
     */
    private int contentWidth;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    private final GestureDetector gestures;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report the scrolls and taps of
                // the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // The tap's x is in view coordinates, so the scroll offset is added before
                    // comparing with child positions: a tap at 50 with scrollX 200 lands at 250,
                    // inside a child spanning 220 to 320.
                    if (e.getX() + getScrollX() >= child.getLeft() && e.getX() + getScrollX() < child.getRight()) {
                        // The child index serves as the position, since rebuild adds one child per
                        // adapter item, in order.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // With 500 pixels of content in a 300 pixel view the scroll stays between 0 and
                // 200; content no wider than the view cannot scroll.
                int max = Math.max(0, contentWidth - getWidth());
                scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) dx)), 0);
                return true;
            }
        });
    }

    public void setAverage(boolean average) {
        this.average = average;
        requestLayout();
    }

    public void setWrap(boolean wrap) {
        this.wrap = wrap;
        requestLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // The observer moves to the new adapter, so only that adapter's changes trigger
            // rebuilds.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void rebuild() {
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // convertView is always null, so each rebuild inflates a fresh view for every
                // item.
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                addViewInLayout(child, -1, params != null ? params : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        // With wrap the children choose their own height; otherwise they fill the height less the
        // vertical padding.
        int childHeightSpec = wrap ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), LayoutParams.MATCH_PARENT);
        int highest = 0;
        contentWidth = getPaddingLeft() + getPaddingRight();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // With average each child gets exactly an equal share of the inner width: 300 inner
            // pixels and 4 items give 75 each, and a remainder is left unused.
            int childWidthSpec = average && count > 0
                    ? MeasureSpec.makeMeasureSpec((width - getPaddingLeft() - getPaddingRight()) / count, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            highest = Math.max(highest, child.getMeasuredHeight());
            contentWidth += child.getMeasuredWidth();
        }
        // The height comes from the tallest child when wrap is on or the parent sets no limit,
        // otherwise from the parent's size.
        int height = wrap || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? highest + getPaddingTop() + getPaddingBottom() : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are aligned to the top, so a shorter child leaves empty space below it.
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
