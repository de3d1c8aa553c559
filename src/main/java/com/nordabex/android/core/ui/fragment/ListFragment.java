/*
 * The same pull-to-refresh page, found by R.id.list, with the found view also kept as a YListView
 * for subclasses.
 */
package com.nordabex.android.core.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordabex.android.core.ui.widget.YListView;
import com.nordabex.android.studentphone.R;

/**
 * A page that is a pull-to-refresh list (R.id.list in its layout).
 */
public abstract class ListFragment<T> extends BasePtrFragment<T> {

    protected YListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, container, savedInstanceState);
        // Cast only after initView has found the view; whatever sits under R.id.list must be a
        // YListView.
        mListView = (YListView) mAdapterViewBase;
        return view;
    }

    @Override
    protected int getPtrViewId() {
        return R.id.list;
    }
}
