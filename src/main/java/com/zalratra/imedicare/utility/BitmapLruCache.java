/*
 * An LRU cache of bitmaps by key whose limit is counted in kilobytes.
 */
package com.zalratra.imedicare.utility;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * The bitmap cache of RequestManager. Its size and every entry are counted in kilobytes.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> {

    public BitmapLruCache(int maxKb) {
        super(maxKb);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // Integer division means a 100x100 ARGB_8888 bitmap (40000 bytes) counts as 39 KB, and a
        // bitmap under 1 KB counts as 0.
        return bitmap.getByteCount() / 1024;
    }
}
