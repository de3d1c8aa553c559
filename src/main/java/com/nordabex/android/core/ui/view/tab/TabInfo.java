/*
 * Holds the settings that TabController reads for one tab, all fixed at construction; a null
 * loginFragmentClass makes the tab show fragmentClass in both login states, and args goes to
 * whichever page is instantiated.
 */
package com.nordabex.android.core.ui.view.tab;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

/**
 * A tab of the main screen: its page, the page it shows instead while nobody is logged in (none:
 * always its page), the pages' arguments, its title and icon.
 */
public class TabInfo {
    final Class<?> fragmentClass;
    final Class<?> loginFragmentClass;
    final Bundle args;
    final String title;
    final Drawable icon;
    final boolean isNotify;

    public TabInfo(Class<?> fragmentClass, Class<?> loginFragmentClass, Bundle args, String title, Drawable icon, boolean isNotify) {
        this.fragmentClass = fragmentClass;
        this.loginFragmentClass = loginFragmentClass;
        this.args = args;
        this.title = title;
        this.icon = icon;
        this.isNotify = isNotify;
    }
}
