/*
 * Makes thumbnails by laying out the text that PdfRender gives for page 1 on a small white bitmap.
 * Jobs run one at a time on a single worker thread, and each result goes to its listener on the
 * main thread. Finished bitmaps sit in a byte-sized LruCache keyed by file path, next to a map of
 * when each was made, so addItem can drop any made before the file last changed.
 */
package com.nordabex.android.reader.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.LruCache;
import android.widget.AbsListView;

import com.nordabex.android.app.PdfRender;
import com.nordabex.android.common.util.MainThreadPoster;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The small pictures of the documents' first pages (a plain page with its text, as the page view
 * draws it), made one at a time off the main thread and kept within a cache size.
 */
public class ThumbnailManager {

    /** Hears a picture made, on the main thread. */
    public interface ThumbnailListener {
        void onThumbnailComplete(LocalFile item, int position, Bitmap thumbnail);
    }

    private static final int WIDTH = 90;
    private static final int HEIGHT = 120;
    /**
     * Each thumbnail is 90 x 120 ARGB_8888 pixels, or 43,200 bytes, so 4 MiB holds about 97 before
     * the least recently used one is evicted.
     */
    private static final int CACHE_BYTES = 4 * 1024 * 1024;

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(CACHE_BYTES) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Sizes are counted in bytes, which makes CACHE_BYTES and getFreeCacheSize byte counts
            // rather than entry counts.
            return value.getByteCount();
        }
    };
    private final Map<String, Long> madeAt = new HashMap<String, Long>();
    /**
     * One core thread, one maximum thread and an unbounded queue: jobs run strictly in the order
     * they were queued, and none is rejected before stop.
     */
    private final ThreadPoolExecutor worker = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public ThumbnailManager(Context context) {
    }

    /** The room left in the cache, in bytes. */
    public int getFreeCacheSize() {
        return cache.maxSize() - cache.size();
    }

    public Bitmap getThumbnail(FileItem2 item) {
        // The item must be a LocalFile or the cast throws; null means nothing is cached for that
        // path yet.
        return cache.get(((LocalFile) item).getPath());
    }

    /** A file of the list: a picture made before it last changed is made anew. */
    public void addItem(LocalFile item) {
        Long made = madeAt.get(item.getPath());
        // Both times are milliseconds since the epoch, so a file changed after its thumbnail was
        // made loses it, and the next load draws it again.
        if (made != null && made < item.getFile().lastModified()) {
            cache.remove(item.getPath());
        }
    }

    public void loadThumbnail(final LocalFile item, final int position, AbsListView view, final ThumbnailListener listener) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // render also fills the cache, so later getThumbnail calls find the picture
                // without a new job.
                final Bitmap thumbnail = render(item);
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onThumbnailComplete(item, position, thumbnail);
                    }
                });
            }
        });
    }

    private Bitmap render(LocalFile item) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        try {
            String text = new PdfRender(item.getFile()).getPageText(1);
            TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            paint.setTextSize(8);
            canvas.translate(6, 6);
            // The 6-pixel shift and the width of 78 (90 minus 12) give equal side margins; text
            // that runs past the 120-pixel height is cut off by the bitmap's edge.
            new StaticLayout(text == null ? "" : text, paint, WIDTH - 12, Layout.Alignment.ALIGN_NORMAL, 1f, 0, false).draw(canvas);
        } catch (java.io.IOException e) {
            // An unreadable document still gets a thumbnail, plain grey, and it is cached like any
            // other.
            canvas.drawColor(Color.LTGRAY);
        }
        cache.put(item.getPath(), bitmap);
        madeAt.put(item.getPath(), System.currentTimeMillis());
        return bitmap;
    }

    /** Drops the pictures still to make. */
    public void cancelAll() {
        // Only queued jobs are dropped; a job already running still finishes and calls its
        // listener.
        worker.getQueue().clear();
    }

    public void stop() {
        // Interrupts the running job and drops the queue; any later loadThumbnail is rejected by
        // the executor with an exception.
        worker.shutdownNow();
    }
}
