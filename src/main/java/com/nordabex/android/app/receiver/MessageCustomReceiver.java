/*
 * Filters broadcasts to the one action given at construction and forwards the matching ones to the
 * subclass; register and unregister tie it to a Context's lifetime.
 */
package com.nordabex.android.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hears the broadcasts of one action (a custom message of the push service) for as long as it is
 * registered.
 */
public abstract class MessageCustomReceiver extends BroadcastReceiver {

    private final String action;

    public MessageCustomReceiver(String action) {
        this.action = action;
    }

    protected abstract void onReceiveAction(Context context, Intent intent);

    @Override
    public void onReceive(Context context, Intent intent) {
        // Checked again here so that only this action reaches onReceiveAction, whatever filter the
        // receiver was registered with.
        if (action.equals(intent.getAction())) {
            onReceiveAction(context, intent);
        }
    }

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(action));
    }

    public void unregister(Context context) {
        // Android throws IllegalArgumentException when the receiver is not registered with this
        // context, so each call must pair with an earlier register.
        context.unregisterReceiver(this);
    }
}
