/*
 * Backs Volley's ImageLoader with RequestManager's shared bitmapCache, keyed by URL.
 */
package com.zalratra.imedicare.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

final class BitmapCacheAdapter implements com.android.volley.toolbox.ImageLoader.ImageCache {
    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        Log.d("RequestManager", "putBitmap: "+bitmap);
        RequestManager.bitmapCache.put(url, bitmap);
    }

    @Override
    public Bitmap getBitmap(String url) {
        Log.d("RequestManager", "getBitmap: url -  " +url);
        if(url.contains("file://")) {
            return BitmapFactory.decodeFile(url.substring(url.indexOf("file://") + 7));
        } else {
            return RequestManager.bitmapCache.get(url);
        }
    }
}
