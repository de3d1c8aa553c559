/*
 * Listens to every download through the shared ListenerRegistry and, on each progress report,
 * posts a refresh of the adapter to the main thread. Calls to register and unregister must be
 * paired with the list being shown.
 */
package com.nordabex.android.core.manager;

import android.widget.BaseAdapter;

import com.nordabex.android.common.util.MainThreadPoster;
import com.nordabex.android.util.ListenerRegistry;

/**
 * Refreshes a list's adapter as downloads go on, while registered (a list on screen).
 */
public class DownloadProgressHelper {

    private final BaseAdapter adapter;
    private boolean registered;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            // Refreshes already posted can run after unregister; this flag makes them do nothing.
            if (registered) {
                adapter.notifyDataSetChanged();
            }
        }
    };
    private final ListenerRegistry.DownloadListener listener = new ListenerRegistry.DownloadListener() {
        @Override
        public void onProgress(String url, int percent, String curProgress, long curSize) {
            // Progress reports may arrive off the main thread, and adapters must be notified on
            // it.
            MainThreadPoster.getInstance().post(refresh);
        }
    };

    public DownloadProgressHelper(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    public void register() {
        registered = true;
        ListenerRegistry.getInstance().watch(listener);
    }

    public void unregister() {
        registered = false;
        ListenerRegistry.getInstance().unwatch(listener);
    }
}
