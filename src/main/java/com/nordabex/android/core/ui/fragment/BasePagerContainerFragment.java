/*
 * Builds a pager whose pages come from the subclass's addPages. It passes selection down: the
 * current page hears onSelected when the container is selected, when the pager moves to it, or
 * when switchPage targets it. A page not created yet is remembered in selectPending.
 * instantiateItem selects it when the adapter makes it. Created pages are cached in shown by
 * position, with a lookup by the adapter's fragment tag as a fallback.
 */
package com.nordabex.android.core.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordabex.android.studentphone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A page that holds pages of its own in a pager (R.id.view_pager). The page in view is told that
 * it is selected when the container is, and when the container switches to it.
 */
public abstract class BasePagerContainerFragment extends BaseInnerFragment {

    /** A page: its fragment class and the arguments it gets. */
    public static class PageInfo {
        /**
         * Passed to Fragment.instantiate by class name, so the class needs a public no-argument
         * constructor.
         */
        final Class<? extends Fragment> cls;
        final Bundle args;

        public PageInfo(Class<? extends Fragment> cls) {
            this(cls, null);
        }

        public PageInfo(Class<? extends Fragment> cls, Bundle args) {
            this.cls = cls;
            this.args = args;
        }
    }

    /** PageInfo under the name the mine tab uses. */
    public static class PageItem extends PageInfo {
        public PageItem(Class<? extends Fragment> cls) {
            super(cls);
        }
    }

    protected ViewPager mViewPager;
    private final List<PageInfo> pages = new ArrayList<PageInfo>();
    /**
     * Fragments the adapter has handed out, by position, so they can be found for selection.
     */
    private final SparseArray<Fragment> shown = new SparseArray<Fragment>();
    /**
     * -1 means nothing pending. Only one position waits, so a later request replaces an earlier
     * one.
     */
    private int selectPending = -1;

    protected abstract void addPages(List<PageInfo> pages);

    /** The container's view, which holds the pager; by default just the pager. */
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_pager_container, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater);
        // Cleared first, so a view recreated later does not add the pages twice.
        pages.clear();
        addPages(pages);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                PageInfo page = pages.get(position);
                // Called only when the adapter finds no existing fragment for the position. The
                // arguments come from the PageInfo.
                return Fragment.instantiate(getContext(), page.cls.getName(), page.args);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // super returns either a restored fragment or one from getItem. Either way it is
                // cached.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                shown.put(position, fragment);
                // A selection that came before this page existed is carried out now that it does.
                if (position == selectPending) {
                    selectPending = -1;
                    selectPage(position);
                }
                return fragment;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The hook runs first, then the new page is told it is selected.
                onPageShown(position);
                selectPage(position);
            }
        });
        return view;
    }

    /** Shows page index (when there is one) and tells it that it is selected. */
    public void switchPage(int index) {
        // Out-of-range indexes, or calls before the view exists, are ignored.
        if (index < 0 || index >= pages.size() || mViewPager == null) {
            return;
        }
        // Changing the page fires onPageSelected, which selects it. Staying on the same index
        // fires nothing, so it is selected directly.
        if (mViewPager.getCurrentItem() != index) {
            mViewPager.setCurrentItem(index, false);
        } else {
            selectPage(index);
        }
    }

    @Override
    public void onSelected() {
        onContainerSelected();
    }

    /** Tells the page in view that it is selected. */
    protected void onContainerSelected() {
        if (mViewPager != null) {
            // With no view yet, nothing is selected here.
            selectPage(mViewPager.getCurrentItem());
        }
    }

    /** A hook for the page shown by the pager: index. */
    protected void onPageShown(int index) {
    }

    private void selectPage(int index) {
        Fragment page = shown.get(index);
        if (page == null) {
            // Matches the tag FragmentPagerAdapter gives its fragments, so a page restored by the
            // fragment manager but not cached yet is still found.
            page = getChildFragmentManager().findFragmentByTag("android:switcher:" + mViewPager.getId() + ":" + index);
        }
        if (page == null) {
            // The page does not exist yet, so instantiateItem will select it when it is made.
            selectPending = index;
        } else if (page instanceof BaseFragment) {
            ((BaseFragment) page).selectWhenShown();
        }
    }
}
