/*
 * Holds any list, treating null as empty, and routes BaseAdapter's getView to an abstract variant
 * that also receives the row's item; reset swaps the list and redraws.
 */
package com.nordabex.android.common.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a list whose rows a subclass builds from each item.
 */
public abstract class DummyAdatper extends BaseAdapter {

    protected Context mContext;
    private List<?> items;

    public DummyAdatper(Context context, List<?> items) {
        this.mContext = context;
        // A null list becomes an empty one, so getCount never meets null.
        this.items = items == null ? new ArrayList<Object>() : items;
    }

    public abstract View getView(int position, Object model, View convertView, ViewGroup parent);

    /** Shows another list. */
    public void reset(List<?> items) {
        this.items = items == null ? new ArrayList<Object>() : items;
        // Without this call the list view keeps showing the old rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is reset and do not follow an item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(position, getItem(position), convertView, parent);
    }
}
