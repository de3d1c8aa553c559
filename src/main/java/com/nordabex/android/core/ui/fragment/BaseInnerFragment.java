/*
 * A page that can ask the pager container directly above it to switch pages.
 */
package com.nordabex.android.core.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * A page inside a pager container.
 */
public abstract class BaseInnerFragment extends BaseFragment {

    /** Shows another page of the pager that holds this one (an index it has not is ignored). */
    protected void switchToPage(int index) {
        Fragment parent = getParentFragment();
        // Only a direct parent of that type is asked. Otherwise the call does nothing.
        if (parent instanceof BasePagerContainerFragment) {
            ((BasePagerContainerFragment) parent).switchPage(index);
        }
    }
}
