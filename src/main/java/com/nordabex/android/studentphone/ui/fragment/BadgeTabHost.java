/*
 * Lets a page hide or show the host screen's tab bar and have the unread-message state fetched
 * again.
 */
package com.nordabex.android.studentphone.ui.fragment;

/**
 * The screen that holds the tab bar, which a page may hide (a sub-page of the mine tab).
 */
public interface BadgeTabHost {
    void setBadgeTabBar(int visibility);

    /** Asks the server again whether messages are unread (after one was read or deleted). */
    void updateMessageStatus();
}
