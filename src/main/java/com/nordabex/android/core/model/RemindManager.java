/*
 * Keeps a single unread flag for the mine tab in the "remind" preferences. Each instance copies
 * the stored flag when it is built. setMineMessage changes only that copy. save writes it back,
 * calls every registered listener, and sends a broadcast for screens outside this process's
 * listener list.
 */
package com.nordabex.android.core.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.nordabex.android.common.util.MainThreadPoster;

import java.util.ArrayList;
import java.util.List;

/**
 * What the student has not seen yet (unread messages of the mine tab), kept on the phone: a new
 * RemindManager holds what was saved last; saving tells the listeners and broadcasts
 * "com.nordabex.android.MSG_READ_STATUS" to the screens that show it.
 */
public class RemindManager {

    /** Hears each saved change. */
    public interface RemindListener {
        void onRemindChanged(RemindManager rm);
    }

    /**
     * Static and shared by every instance, so a save on any RemindManager reaches every listener
     * registered anywhere.
     */
    private static final List<RemindListener> listeners = new ArrayList<RemindListener>();
    private boolean mineMessage;

    public RemindManager() {
        // Reads the flag at construction, defaulting to false when nothing was saved. An instance
        // made after another one's save sees the new value.
        mineMessage = prefs().getBoolean("mine_message", false);
    }

    private static SharedPreferences prefs() {
        return MainThreadPoster.getAppContext().getSharedPreferences("remind", Context.MODE_PRIVATE);
    }

    public static void register(RemindListener listener) {
        listeners.add(listener);
    }

    public static void unregister(RemindListener listener) {
        listeners.remove(listener);
    }

    public boolean isMineMessage() {
        return mineMessage;
    }

    public void setMineMessage(boolean mineMessage) {
        // Changes memory only: nothing is stored or announced until save is called.
        this.mineMessage = mineMessage;
    }

    public void save() {
        // apply updates the in-memory preferences at once and writes to disk later, so a listener
        // that builds a new RemindManager already reads the new flag.
        prefs().edit().putBoolean("mine_message", mineMessage).apply();
        // Iterates over a copy, so a listener may register or unregister inside onRemindChanged
        // without a ConcurrentModificationException.
        for (RemindListener listener : new ArrayList<RemindListener>(listeners)) {
            listener.onRemindChanged(this);
        }
        MainThreadPoster.getAppContext().sendBroadcast(new Intent("com.nordabex.android.MSG_READ_STATUS"));
    }
}
