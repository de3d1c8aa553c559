package com.nordabex.android.plugin;

import com.nordabex.android.util.LogUtil;

/**
 * Stand-in for the IM SDK's page tracker, which cannot be had: it only logs the page the student
 * enters and leaves.
 */
public class OpenIMTrackInvoker {
    private final String pageName;

    /**
     * extra is ignored; only the page name is kept.
     */
    public OpenIMTrackInvoker(String pageName, Object extra) {
        this.pageName = pageName;
    }

    public void onResume() {
        LogUtil.debug("page track: enter " + pageName);
    }

    public void onPause() {
        LogUtil.debug("page track: leave " + pageName);
    }
}
