/*
 * A WebView subclass that adds one setup step, initPinning, which empties and then turns off the
 * view's cache. The two constructors only pass their arguments on to WebView.
 */
package com.zalratra.imedicare.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * A WebView whose pages are fetched by its web view client over the pinned SslContextProvider
 * context (see WebViewActivity.fetchResponse).
 */
public class SSLPinningWebView extends WebView {

    public SSLPinningWebView(Context context) {
        super(context);
    }

    public SSLPinningWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Drops and turns off the web view's own cache, so no page is shown that was fetched without
     * the pinned context.
     */
    public void initPinning() {
        clearCache(true);
        // With LOAD_NO_CACHE every later load goes to the network and never to a cached copy, so
        // clearing alone would not be enough.
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }
}
