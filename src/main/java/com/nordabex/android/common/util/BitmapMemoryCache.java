/*
 * Wraps an LruCache whose budget and entry sizes are both counted in bytes.
 */
package com.nordabex.android.common.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps kept in memory by url, the least recently used dropped first once an eighth of the
 * heap is taken.
 */
public class BitmapMemoryCache {

    /**
     * maxMemory is in bytes, so a 256 MB heap gives a 32 MB budget; sizeOf must use the same unit.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String url, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    public Bitmap get(String url) {
        return cache.get(url);
    }

    /**
     * A null bitmap (a failed decode) is not kept.
     */
    public void put(String url, Bitmap bitmap) {
        // LruCache rejects null keys and values with an exception, hence this check.
        if (url != null && bitmap != null) {
            cache.put(url, bitmap);
        }
    }

    public void clear() {
        cache.evictAll();
    }
}
