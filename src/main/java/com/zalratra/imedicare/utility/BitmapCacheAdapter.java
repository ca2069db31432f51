package com.zalratra.imedicare.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

final class BitmapCacheAdapter implements com.android.volley.toolbox.m.b_2 {
    @Override
    public void a(String url, Bitmap bitmap) {
        Log.d("RequestManager", "putBitmap: "+bitmap);
        RequestManager.bitmapCache.a(url, bitmap);
    }

    @Override
    public Bitmap a(String url) {
        Log.d("RequestManager", "getBitmap: url -  " +url);
        if(url.contains("file://")) {
            return BitmapFactory.decodeFile(url.substring(url.indexOf("file://") + 7));
        } else {
            return RequestManager.bitmapCache.b(url);
        }
    }
}
