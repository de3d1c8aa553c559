/*
 * A base page whose owner calls selectWhenShown. onSelected then runs at once when the page is
 * resumed with views, or is deferred to the next onResume.
 */
package com.nordabex.android.core.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A page of the app. The tab or pager that shows it calls onSelected when it comes into view.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Set when selection comes too early. Several early requests collapse into one onSelected.
     */
    private boolean selectPending;

    /** The page has come into view: it loads or refreshes what it shows. */
    public void onSelected() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Calls onSelected now when the page has its views, or else as soon as it has them (when it
     * resumes).
     */
    public void selectWhenShown() {
        // Both a view and the resumed state are required, so a page that has its view but is not
        // resumed yet waits.
        if (getView() != null && isResumed()) {
            onSelected();
        } else {
            selectPending = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before the call, so a pending selection fires only once, even across later
        // resumes.
        if (selectPending) {
            selectPending = false;
            onSelected();
        }
    }
}
