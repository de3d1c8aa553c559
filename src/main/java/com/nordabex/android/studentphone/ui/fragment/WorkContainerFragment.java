/*
 * Makes the homework tab a pager container whose single page, HomeworkFragment, is added by its
 * class in addPages.
 */
package com.nordabex.android.studentphone.ui.fragment;

import com.nordabex.android.core.ui.fragment.BasePagerContainerFragment;

import java.util.List;

/**
 * The homework tab: the homework list as its page.
 */
public class WorkContainerFragment extends BasePagerContainerFragment {

    @Override
    protected void addPages(List<PageInfo> pages) {
        pages.add(new PageInfo(HomeworkFragment.class));
    }
}
