/*
 * Keeps one fragment per tab and login state inside the container, and swaps between them with
 * hide and show transactions. addTab wires the bar's click to switchToTab with that tab's index.
 * switchToTab records the index, updates the bar and calls show, which hides every fragment tagged
 * "tab" and shows or creates the page for the present login state. Tabs must be added before any
 * switch.
 */
package com.nordabex.android.core.ui.view.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.nordabex.android.core.manager.AccountManager;
import com.nordabex.android.core.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's tabs: a tab shows its page in the container (its login page while nobody is
 * logged in) and tells the page it is selected. The index of a tab is the order it was added in.
 */
public class TabController {

    private final FragmentActivity activity;
    private final int containerId;
    private final BadgeTabBar tabBar;
    private final List<TabInfo> tabs = new ArrayList<TabInfo>();
    /**
     * Stays -1 until the first switchToTab; refresh skips showing and getCurrentFragment returns
     * null until then.
     */
    private int current = -1;
    private Runnable onTabChanged;

    public TabController(FragmentActivity activity, int containerId, BadgeTabBar tabBar) {
        this.activity = activity;
        this.containerId = containerId;
        this.tabBar = tabBar;
    }

    public void setOnTabChangedListener(Runnable onTabChanged) {
        this.onTabChanged = onTabChanged;
    }

    public void addTab(TabInfo tab) {
        // The index is taken before adding, so the first tab gets 0 and the second 1, matching the
        // bar's child order.
        final int index = tabs.size();
        tabs.add(tab);
        tabBar.addTab(tab.title, tab.icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToTab(index);
            }
        });
    }

    public void switchToTab(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        current = index;
        tabBar.select(index);
        show();
        if (onTabChanged != null) {
            onTabChanged.run();
        }
    }

    /** Shows the pages anew after a login or a logout: the pages of the other state go. */
    public void refresh() {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.size(); i++) {
            // The stale page is the one tagged for the opposite login state, for example the login
            // page of a tab just after a login.
            Fragment stale = activity.getSupportFragmentManager().findFragmentByTag(tag(i, !new AccountManager(activity).isLoggedIn()));
            // When both states use the same class the two tags are equal, the found fragment is
            // the live page, and it is kept.
            if (stale != null && pageClass(i, true) != pageClass(i, false)) {
                transaction.remove(stale);
            }
        }
        transaction.commitNowAllowingStateLoss();
        if (current >= 0) {
            show();
        }
    }

    public Fragment getCurrentFragment() {
        return current < 0 ? null : activity.getSupportFragmentManager().findFragmentByTag(tag(current, new AccountManager(activity).isLoggedIn()));
    }

    private Class<?> pageClass(int index, boolean loggedIn) {
        TabInfo tab = tabs.get(index);
        return loggedIn || tab.loginFragmentClass == null ? tab.fragmentClass : tab.loginFragmentClass;
    }

    private String tag(int index, boolean loggedIn) {
        // The tag holds both index and class name, so one tab keeps separate fragments for its
        // login page and its real page.
        return "tab" + index + ":" + pageClass(index, loggedIn).getName();
    }

    private void show() {
        boolean loggedIn = new AccountManager(activity).isLoggedIn();
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment fragment : manager.getFragments()) {
            // Only fragments tagged by this controller are hidden; other fragments in the manager
            // keep their visibility.
            if (fragment.getTag() != null && fragment.getTag().startsWith("tab")) {
                transaction.hide(fragment);
            }
        }
        Fragment page = manager.findFragmentByTag(tag(current, loggedIn));
        if (page == null) {
            // A page is created once per tag and reused by later shows, so its state survives
            // switching tabs.
            page = Fragment.instantiate(activity, pageClass(current, loggedIn).getName(), tabs.get(current).args);
            transaction.add(containerId, page, tag(current, loggedIn));
        } else {
            transaction.show(page);
        }
        // Committed at once, so the page is in the manager before selectWhenShown runs.
        transaction.commitNowAllowingStateLoss();
        if (page instanceof BaseFragment) {
            ((BaseFragment) page).selectWhenShown();
        }
    }
}
