/*
 * Derives guest mode as the opposite of the stored login flag, read afresh on every call; needs
 * the app context to be set.
 */
package com.nordabex.android.common.util;

import com.nordabex.android.core.manager.AccountManager;

/**
 * The state the app is used in.
 */
public class CommonUtils {

    /** True while no student is logged in: the app is only looked around in. */
    public static boolean isGuestMode() {
        return !new AccountManager(MainThreadPoster.getAppContext()).isLoggedIn();
    }
}
