package com.nordabex.android.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.nordabex.android.util.LogUtil;

/**
 * Stand-in for the plugin framework's receiver, which cannot be had: it hears the framework's
 * broadcasts and only logs them.
 */
public class StubReceiver extends BroadcastReceiver {

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter("com.nordabex.android.plugin.STUB"));
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.debug("plugin stand-in: " + intent);
    }
}
