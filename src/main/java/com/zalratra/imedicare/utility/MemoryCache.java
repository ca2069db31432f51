package com.zalratra.imedicare.utility;

import android.graphics.Bitmap;
import android.util.Log;

import android.support.v4.util.LruCache;

public class MemoryCache {
    private static String TAG = "AppMemoryCache";

    private LruCache<String, Bitmap> cache;
    private static MemoryCache instance;

    private MemoryCache() {
        // Budget is one eighth of the max heap in kilobytes, e.g. a 256 MB heap gives 262144 KB
        // and a size of 32768; each bitmap counts its own size in kilobytes.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;

        cache = new BitmapLruCache(cacheSize);
    }

    public static MemoryCache getInstance() {
        if (instance == null) {
            instance = new MemoryCache();
        }

        return instance;
    }

    public void put(String key, Object value) {
        // Never replaces: if key already maps to a value, the new value is dropped without notice.
        Object existingObject = get(key);
        if (existingObject == null) {
            Log.d(TAG, "Object is added, " + key);
            cache.put(key, (Bitmap) value);
        }
    }

    public Object get(String key) {
        return cache.get(key);
    }
}
