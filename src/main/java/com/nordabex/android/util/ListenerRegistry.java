/*
 * Runs each download on its own daemon thread and sends progress to two kinds of listener: those
 * registered per key in the downloads map, and global watchers that hear every download. A key is
 * entered in the map under the monitor before its thread starts and is removed by finish. While
 * the key is present, further download or downloadTo calls only add their listener. Bytes go to a
 * .part file, which is renamed to the target only after the whole stream has been read.
 */
package com.nordabex.android.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads files and tells the listeners of each download how far it is. A download is known by
 * its key, the decimal hash code of its address, which is also the name of its file unless the
 * file is given.
 */
public class ListenerRegistry {

    private static final ListenerRegistry instance = new ListenerRegistry();

    /**
     * Maps a key to the listeners of its running download and is guarded by this object's monitor.
     * An entry is added when a thread is about to start and removed by finish.
     */
    private final Map<String, List<DownloadListener>> downloads = new HashMap<String, List<DownloadListener>>();
    /**
     * Copy-on-write, so watch and unwatch need no lock while download threads iterate the list.
     */
    private final List<DownloadListener> watchers = new CopyOnWriteArrayList<DownloadListener>();

    /** Progress of a download, on the download's thread. */
    public interface DownloadListener {
        /**
         * @param url the address
         * @param percent 0 to 100; 100 once the file is complete; -1 when the download failed
         * @param curProgress bytes done and bytes in all, as "done/all"
         * @param curSize bytes done
         */
        void onProgress(String url, int percent, String curProgress, long curSize);
    }

    public static ListenerRegistry getInstance() {
        return instance;
    }

    public synchronized boolean isDownloading(String key) {
        return downloads.containsKey(key);
    }

    /**
     * A listener for a key with no running download is dropped without notice.
     */
    public synchronized void addListener(String key, DownloadListener listener) {
        List<DownloadListener> listeners = downloads.get(key);
        if (listeners != null) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(String key, DownloadListener listener) {
        List<DownloadListener> listeners = downloads.get(key);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /** Hears the progress of every download (a list that shows downloads). */
    public void watch(DownloadListener listener) {
        watchers.add(listener);
    }

    public void unwatch(DownloadListener listener) {
        watchers.remove(listener);
    }

    /**
     * Downloads the address into the folder, or joins the download already going. With overwrite
     * false a file that is there already is reported complete at once.
     */
    public void download(File dir, String url, boolean overwrite, DownloadListener listener) {
        // The file is named after the key, so an address whose hash code is -5 is saved as the
        // file "-5" in dir.
        downloadTo(new File(dir, String.valueOf(url.hashCode())), url, overwrite, listener);
    }

    /** Downloads the address into the file, as above. */
    public void downloadTo(final File file, final String url, boolean overwrite, DownloadListener listener) {
        final String key = String.valueOf(url.hashCode());
        // The check and the insert share one lock, so two callers with the same address cannot
        // both start a thread.
        synchronized (this) {
            if (downloads.containsKey(key)) {
                addListener(key, listener);
                return;
            }
            if (!overwrite && file.exists()) {
                // An existing file is reported complete on the caller's thread, with its length as
                // both done and all. No map entry is made and watchers are not told.
                listener.onProgress(url, 100, file.length() + "/" + file.length(), file.length());
                return;
            }
            List<DownloadListener> listeners = new ArrayList<DownloadListener>();
            listeners.add(listener);
            downloads.put(key, listeners);
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Writing to a sibling .part file means a partial download never appears under the
                // final name.
                File part = new File(file.getPath() + ".part");
                long done = 0;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);
                    // getContentLength returns -1 when the server sends no length, and percent
                    // then stays 0 until finish reports 100.
                    long all = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(part);
                    byte[] buffer = new byte[8192];
                    int lastPercent = -1;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Percent is capped at 99, so 100 comes only from finish after the rename.
                        // For example, 5000 of 20000 bytes gives 25.
                        int percent = all > 0 ? (int) Math.min(99, done * 100 / all) : 0;
                        // Listeners are called only when the whole percent changes, which keeps
                        // the calls to about a hundred rather than one per buffer.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            report(key, url, percent, done + "/" + all, done);
                        }
                    }
                    out.close();
                    in.close();
                    // A failed rename becomes an IOException, so the catch deletes the part file
                    // and reports -1.
                    if (!part.renameTo(file)) {
                        throw new IOException("cannot keep " + file);
                    }
                    finish(key, url, 100, done + "/" + done, done);
                } catch (IOException e) {
                    LogUtil.error("download " + url, e);
                    part.delete();
                    // On failure, listeners get -1, the bytes read so far, and "/0" as the total.
                    finish(key, url, -1, done + "/0", done);
                }
            }
        }, "download");
        // As a daemon, the thread does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Copies the key's listeners under the lock and calls them outside it, so a listener may add
     * or remove listeners while being called. Watchers are called after them.
     */
    private void report(String key, String url, int percent, String progress, long size) {
        List<DownloadListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<DownloadListener>(downloads.get(key));
        }
        listeners.addAll(watchers);
        for (DownloadListener listener : listeners) {
            listener.onProgress(url, percent, progress, size);
        }
    }

    /**
     * Taking the entry out of the map first means a download call made from a listener, or made
     * later, starts a new download instead of joining this one.
     */
    private void finish(String key, String url, int percent, String progress, long size) {
        List<DownloadListener> listeners;
        synchronized (this) {
            listeners = downloads.remove(key);
        }
        listeners.addAll(watchers);
        for (DownloadListener listener : listeners) {
            listener.onProgress(url, percent, progress, size);
        }
    }
}
