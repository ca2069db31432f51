package com.zalratra.imedicare.utility;

import android.content.Context;
import android.graphics.Bitmap;

import a.b.g.g.i;
import c.a.a.o;
import c.a.a.p;
import com.android.volley.toolbox.m;

public class RequestManager {
    public static m imageLoader;
    private static p requestQueue;
    /**
     * One eighth of the max heap in kilobytes, the same rule MemoryCache uses.
     */
    private static final int maxKb = (int) (Runtime.getRuntime().maxMemory()/1024);
    private static final int cacheSize = maxKb/8;
    /**
     * Raised once per addToQueue and lowered once by each request class on success or on error.
     */
    public static int pendingRequests;
    static final i<String, Bitmap> bitmapCache = new BitmapLruCache(cacheSize);

    public static void clearBitmapCache() {
        bitmapCache.a();
    }

    public static i<String, Bitmap> getBitmapCache() {
        return bitmapCache;
    }

    private static p getQueue() {
        if (requestQueue != null) {
            return requestQueue;
        } else {
            // init must have succeeded before any request is queued.
            throw new IllegalStateException("Not initialized");
        }
    }

    public static void init(Context context) {
        // Setup failures are swallowed, leaving the queue null so that later addToQueue calls
        // throw IllegalStateException. pendingRequests is reset only on success.
        try {
            requestQueue = com.android.volley.toolbox.t.a(context,
                    new com.android.volley.toolbox.i(null, SslContextProvider.getInstance().getSslContext().getSocketFactory()));

            imageLoader = new m(requestQueue, new BitmapCacheAdapter());
            pendingRequests = 0;
        } catch (Exception e) {
        }

    }

    public static <T> void addToQueue(o<T> request) {
        getQueue().a(request);
        // Raised after enqueuing, so a failed getQueue leaves the count unchanged.
        pendingRequests++;
    }
}
