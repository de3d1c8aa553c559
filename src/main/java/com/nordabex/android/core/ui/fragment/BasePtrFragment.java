/*
 * Builds a pull-to-refresh page from a subclass's layout. initView inflates the layout, finds the
 * list or grid by getPtrViewId and takes that view's PtrHelper. It routes the helper's after-load
 * callback to onDataLoaded, then adds an empty view the subclass may style. load, refresh and
 * setClearOnReload all go to that helper, so they work only after initView has run.
 */
package com.nordabex.android.core.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nordabex.android.core.ui.view.EmptyView;
import com.nordabex.android.core.ui.widget.ListCallbacks;
import com.nordabex.android.core.ui.widget.ptr.PtrHelper;
import com.nordabex.android.core.ui.widget.ptr.PullToRefreshBase;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.util.ImageLoader;

import java.util.List;

/**
 * A page that is a pull-to-refresh list or grid of items loaded page by page from the server
 * (getMethod, with the page's parameters), shown by getView, with an empty view while there are
 * none. Subclasses build their view with initView.
 */
public abstract class BasePtrFragment<T> extends BaseInnerFragment implements ListCallbacks.ItemCallbacks<T> {

    /**
     * Taken from the found list or grid view in initView; it is null before that.
     */
    protected PtrHelper<T> mPtrHelper;
    protected PullToRefreshBase<?> mAdapterViewBase;
    /**
     * Made anew on each initView, for subclasses to load item pictures with.
     */
    protected ImageLoader mImageLoader;

    protected abstract int getLayoutId();

    /** The id of the list or grid in the layout. */
    protected int getPtrViewId() {
        return R.id.grid;
    }

    /**
     * Null by default, which leaves the list or grid with no click listener.
     */
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return null;
    }

    /** Called once the empty view is made, to set its icon, text and colours. */
    protected void onInitEmptyView(EmptyView emptyView) {
    }

    /** After each load: the whole list and the items it added. */
    public void onDataLoaded(List<T> data, List<T> added) {
    }

    @SuppressWarnings("unchecked")
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        mImageLoader = new ImageLoader(getActivity());
        mAdapterViewBase = (PullToRefreshBase<?>) root.findViewById(getPtrViewId());
        // The view must be found first; the fragment then registers itself with it as the
        // ListCallbacks.ItemCallbacks.
        mAdapterViewBase.setPtrCallbackable(this);
        mAdapterViewBase.setOnItemClickListener(getOnItemClickListener());
        // The helper belongs to the view, so it can be taken only once the view is found.
        mPtrHelper = mAdapterViewBase.getPtrHelper();
        mPtrHelper.setOnDataLoadedListener(new PtrHelper.OnDataLoadedListener<T>() {
            @Override
            public void onDataLoaded(List<T> data, List<T> added) {
                BasePtrFragment.this.onDataLoaded(data, added);
            }
        });
        // The hook runs before setEmptyView, so the view is already styled when the list first
        // shows it.
        EmptyView emptyView = new EmptyView(getActivity());
        onInitEmptyView(emptyView);
        mAdapterViewBase.setEmptyView(emptyView);
        return root;
    }

    public void load(boolean reset) {
        mPtrHelper.load(reset);
    }

    /** Loads the list again. */
    public void refresh() {
        // Same as load(true).
        mPtrHelper.load(true);
    }

    public void setClearOnReload(boolean clearOnReload) {
        mPtrHelper.setClearOnReload(clearOnReload);
    }
}
