/*
 * Wraps the list made by the subclass in a frame inside a SwipeRefreshLayout, and routes both ways
 * of loading to its PtrHelper: the swipe calls load(true), and in an AbsListView scrolling to the
 * last item calls load(false) when the mode allows it. setPtrCallbackable must be called before
 * any load, since it gives the helper its callbacks and the list its adapter.
 */
package com.nordabex.android.core.ui.widget.ptr;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.nordabex.android.core.ui.widget.ListCallbacks;

/**
 * A list that the user pulls down to load again and that loads its next page at the end. It
 * holds the list itself (the refreshable view) and, when the list is empty, an empty view.
 */
public abstract class PullToRefreshBase<T extends AdapterView<ListAdapter>> extends SwipeRefreshLayout {

    public enum Mode {
        /** No pulling and no more pages. */
        DISABLED,
        /** Pull down to load again. */
        PULL_FROM_START,
        /** The next page at the end. */
        PULL_FROM_END,
        /**
         * Both the pull to reload and the next page at the end.
         */
        BOTH
    }

    private final T refreshableView;
    private final FrameLayout frame;
    private final PtrHelper<Object> ptrHelper = new PtrHelper<Object>(this);
    private Mode mode = Mode.BOTH;
    private View emptyView;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context, attrs);
        // The list is built from this view's attributes, id included, so the id is cleared to keep
        // two views from sharing it.
        refreshableView.setId(View.NO_ID);
        frame = new FrameLayout(context);
        frame.addView(refreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The frame holds the list and, once set, the empty view over it, as the layout's single
        // content child.
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnChildScrollUpCallback(new OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                // Tells the layout whether the list is away from its top, since the list sits
                // inside the frame; the swipe starts only when it is not.
                return refreshableView.canScrollVertically(-1);
            }
        });
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                ptrHelper.load(true);
            }
        });
        if (refreshableView instanceof AbsListView) {
            ((AbsListView) refreshableView).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                    // With 20 items and rows 12 to 19 on screen, first 12 plus visible 8 reaches
                    // total 20 and the next page is asked for; total above 0 keeps an empty list
                    // from asking.
                    if ((mode == Mode.BOTH || mode == Mode.PULL_FROM_END) && total > 0 && first + visible >= total && ptrHelper.canLoadMore()) {
                        ptrHelper.load(false);
                    }
                }
            });
        }
    }

    /** Makes the list, from the same attributes (columns, spacing and so on). */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        // Disabling the layout turns off the pull gesture and, through showRefreshing, the
        // indicator as well.
        setEnabled(mode == Mode.BOTH || mode == Mode.PULL_FROM_START);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setPtrCallbackable(ListCallbacks.PtrCallbacks callbacks) {
        ptrHelper.setCallbacks(callbacks);
        refreshableView.setAdapter(ptrHelper.getAdapter());
    }

    @SuppressWarnings("rawtypes")
    public PtrHelper getPtrHelper() {
        return ptrHelper;
    }

    public void load(boolean reset) {
        ptrHelper.load(reset);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    /** The view shown in place of the list while it has no items (after a load). */
    public void setEmptyView(View emptyView) {
        frame.addView(emptyView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyView.setVisibility(View.GONE);
        this.emptyView = emptyView;
    }

    void showEmptyIfNone() {
        if (emptyView != null) {
            boolean none = ptrHelper.getList().isEmpty();
            emptyView.setVisibility(none ? View.VISIBLE : View.GONE);
        }
    }

    void showRefreshing(boolean refreshing) {
        // The indicator never shows on a disabled layout, as in modes DISABLED and PULL_FROM_END.
        setRefreshing(refreshing && isEnabled());
    }
}
