/*
 * Owns the loaded items and the adapter that shows them, and fetches pages through a ListTask run
 * by TaskRunner. load picks the page, builds the request and hands the parsed items to loaded,
 * which appends or replaces them, records the page and whether more may follow, and then updates
 * the adapter, the empty view and the listener. The loading flag keeps a second next-page load
 * from starting during a request.
 */
package com.nordabex.android.core.ui.widget.ptr;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nordabex.android.core.ui.widget.ListCallbacks;
import com.nordabex.android.util.TaskRunner;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import task.ListTask;

/**
 * Loads a pull-to-refresh list page by page ("page" from 1, "page_size") and shows the items:
 * load(true) starts again from the first page, load(false) adds the next one.
 */
public class PtrHelper<T> {

    /**
     * A page with fewer items than this is taken as the last one.
     */
    private static final int PAGE_SIZE = 20;

    /** Told of each load: the whole list and the items it added. */
    public interface OnDataLoadedListener<T> {
        void onDataLoaded(List<T> data, List<T> added);
    }

    private final PullToRefreshBase<?> view;
    private ListCallbacks.PtrCallbacks<T> callbacks;
    private OnDataLoadedListener<T> listener;
    /**
     * Replaced rather than edited on every load, so a list handed out earlier keeps its old
     * contents.
     */
    private List<T> list = new ArrayList<T>();
    private int page;
    private boolean clearOnReload = true;
    private boolean loading;
    private boolean hasMore;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return callbacks.getView(position, list.get(position), convertView, parent);
        }
    };

    PtrHelper(PullToRefreshBase<?> view) {
        this.view = view;
    }

    void setCallbacks(ListCallbacks.PtrCallbacks<T> callbacks) {
        this.callbacks = callbacks;
    }

    BaseAdapter getAdapter() {
        return adapter;
    }

    public void setOnDataLoadedListener(OnDataLoadedListener<T> listener) {
        this.listener = listener;
    }

    /** false keeps the rows on screen while the list loads again. */
    public void setClearOnReload(boolean clearOnReload) {
        this.clearOnReload = clearOnReload;
    }

    public List<T> getList() {
        return list;
    }

    /** Rebinds the rows, without a request. */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    boolean canLoadMore() {
        return hasMore && !loading;
    }

    public void load(final boolean reset) {
        if (callbacks == null) {
            return;
        }
        // A reset fetches page 1; otherwise the page after the last one loaded, so 3 after pages 1
        // and 2.
        final int target = reset ? 1 : page + 1;
        // When clearing, the rows vanish at once; otherwise the old rows stay until loaded
        // replaces them.
        if (reset && clearOnReload && !list.isEmpty()) {
            list = new ArrayList<T>();
            adapter.notifyDataSetChanged();
        }
        final String method = callbacks.getMethod();
        // Without a server method the provider parses null and the result is applied at once, with
        // no request and no indicator; a JSONException counts as an empty page.
        if (method == null) {
            try {
                loaded(reset, target, callbacks.createModelProvider().parseList(null));
            } catch (JSONException e) {
                loaded(reset, target, null);
            }
            return;
        }
        loading = true;
        // The indicator shows only for reloads, not for next pages.
        view.showRefreshing(reset);
        TaskRunner.execute(view.getContext(), new ListTask<T>(callbacks.createModelProvider()) {
            @Override
            protected String doHttpWork() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("page", String.valueOf(target));
                params.put("page_size", String.valueOf(PAGE_SIZE));
                callbacks.updateParams(params);
                // The page's own parameters are added after the paging ones, so they can override
                // page or page_size.
                return httpGet(method, params);
            }

            @Override
            protected void onSuccess(List<T> data) {
                loaded(reset, target, data);
            }

            @Override
            public void onEnd() {
                // Until this runs canLoadMore stays false, so reaching the end of the list starts
                // no further load.
                loading = false;
                view.showRefreshing(false);
                view.showEmptyIfNone();
            }
        });
    }

    private void loaded(boolean reset, int loadedPage, List<T> data) {
        List<T> added = data == null ? new ArrayList<T>() : data;
        List<T> all = reset ? new ArrayList<T>() : new ArrayList<T>(list);
        all.addAll(added);
        list = all;
        page = loadedPage;
        // A page of 20 items keeps hasMore true, so the end of the list asks for the next page; a
        // page of 7 ends paging.
        hasMore = added.size() >= PAGE_SIZE;
        adapter.notifyDataSetChanged();
        view.showEmptyIfNone();
        if (listener != null) {
            listener.onDataLoaded(list, added);
        }
    }
}
