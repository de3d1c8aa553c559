package com.nordabex.android.core.manager;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.nordabex.android.util.LogUtil;

/**
 * Stand-in for the push service, which cannot be had: a push opens the app with the tab to show
 * (extra "tab_index") and its message (extra "push_message"), which is shown.
 */
public class PushManager {

    public static final String EXTRA_TAB_INDEX = "tab_index";
    public static final String EXTRA_MESSAGE = "push_message";

    public static int getTabIndex(Intent intent) {
        return intent == null ? 0 : intent.getIntExtra(EXTRA_TAB_INDEX, 0);
    }

    public static void handleIntent(Intent intent, Activity activity) {
        if (intent != null && intent.hasExtra(EXTRA_MESSAGE)) {
            Toast.makeText(activity, intent.getStringExtra(EXTRA_MESSAGE), Toast.LENGTH_LONG).show();
        }
    }

    /** The service would register the phone for pushes after the delay. */
    public static void registerDelayed(long delayMs) {
        // Nothing is registered or scheduled; the delay is only logged.
        LogUtil.debug("push stand-in: register in " + delayMs + " ms");
    }
}
