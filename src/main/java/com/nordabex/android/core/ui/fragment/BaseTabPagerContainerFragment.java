/*
 * Builds the tab strip for a pager container. createView asks the subclass for titles and inflates
 * one equal-width tab per title; each tab calls switchPage with its index. It marks the first tab
 * selected, and onPageShown keeps only the tab of the shown page selected. Pages come from
 * addPagerFragments, which addPages simply forwards to.
 */
package com.nordabex.android.core.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordabex.android.studentphone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager container with a strip of tab titles (R.id.tab_strip) above its pages; a tap on a title
 * shows its page.
 */
public abstract class BaseTabPagerContainerFragment extends BasePagerContainerFragment {

    /**
     * The tab views in title order, so a tab's index is its page index.
     */
    private final List<TextView> tabs = new ArrayList<TextView>();

    protected abstract void addPagerFragments(List<BasePagerContainerFragment.PageInfo> fragments);

    protected abstract void addTabTitles(List<String> titles);

    protected abstract int getLayoutId();

    @Override
    protected void addPages(List<PageInfo> pages) {
        addPagerFragments(pages);
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(getLayoutId(), null);
        LinearLayout strip = (LinearLayout) view.findViewById(R.id.tab_strip);
        List<String> titles = new ArrayList<String>();
        addTabTitles(titles);
        // If the view is made again, the old tabs would otherwise stay and shift every index.
        tabs.clear();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = (TextView) inflater.inflate(R.layout.item_tab_title, strip, false);
            tab.setText(titles.get(i));
            // A final copy of i for the listener, so each tab keeps its own index.
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchPage(index);
                }
            });
            // Width 0 with weight 1 shares the strip evenly among the tabs.
            strip.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
        }
        // Before any page is reported as shown, the first tab is marked.
        onPageShown(0);
        return view;
    }

    @Override
    protected void onPageShown(int index) {
        // An index outside the tabs leaves none selected.
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == index);
        }
    }
}
