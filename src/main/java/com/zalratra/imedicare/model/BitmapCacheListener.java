/*
 * Stores a downloaded bitmap in the shared MemoryCache under the given key, then hands the bitmap
 * to the callback with no error.
 */
package com.zalratra.imedicare.model;

import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.Response;
import com.zalratra.imedicare.utility.MemoryCache;

class BitmapCacheListener implements Response.Listener<Bitmap> {
    final ClaimRecord elrivio;
    final String key;
    final ResultCallback callback;

    BitmapCacheListener(ClaimRecord elrivio, String key, ResultCallback callback) {
        this.elrivio = elrivio;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void onResponse(Bitmap bitmap) {
        Log.v("MHCElrivio", "response success");
        Log.v("MHCElrivio", "response " + bitmap);
        try {
            // A NullPointerException while caching is swallowed, so the callback below still
            // receives the bitmap.
            MemoryCache.getInstance().put(key, bitmap);
        } catch (NullPointerException e) { }

        callback.onResult(bitmap, null);
    }
}
