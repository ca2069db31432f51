package com.zalratra.imedicare.utility;

import android.content.Context;
import android.graphics.Bitmap;

import android.support.v4.util.LruCache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class RequestManager {
    public static ImageLoader imageLoader;
    private static RequestQueue requestQueue;
    private static Exception initError;
    /**
     * One eighth of the max heap in kilobytes, the same rule MemoryCache uses.
     */
    private static final int maxKb = (int) (Runtime.getRuntime().maxMemory()/1024);
    private static final int cacheSize = maxKb/8;
    /**
     * Raised once per addToQueue and lowered once by each request class on success or on error.
     */
    public static int pendingRequests;
    static final LruCache<String, Bitmap> bitmapCache = new BitmapLruCache(cacheSize);

    public static void clearBitmapCache() {
        bitmapCache.evictAll();
    }

    public static LruCache<String, Bitmap> getBitmapCache() {
        return bitmapCache;
    }

    private static RequestQueue getQueue() {
        if (requestQueue != null) {
            return requestQueue;
        } else {
            // init must have succeeded before any request is queued; its failure is the cause.
            throw new IllegalStateException("Not initialized", initError);
        }
    }

    public static void init(Context context) {
        // A setup failure leaves the queue null, so that later addToQueue calls throw
        // IllegalStateException with the failure as its cause. pendingRequests is reset only on
        // success.
        try {
            requestQueue = Volley.newRequestQueue(context,
                    new HurlStack(null, SslContextProvider.getInstance().getSslContext().getSocketFactory()));

            imageLoader = new ImageLoader(requestQueue, new BitmapCacheAdapter());
            pendingRequests = 0;
        } catch (Exception e) {
            initError = e;
        }

    }

    public static <T> void addToQueue(Request<T> request) {
        getQueue().add(request);
        // Raised after enqueuing, so a failed getQueue leaves the count unchanged.
        pendingRequests++;
    }
}
