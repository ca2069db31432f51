/*
 * Routes WebView traffic for WebViewActivity. Both shouldInterceptRequest overloads pass each
 * resource request to the activity's fetchResponse: the WebResourceRequest one on Lollipop and up,
 * the string one on older versions. Link clicks open PDFs in PDFViewerActivity and mailto links in
 * a mail app, and load all other URLs in the same view. Page start and finish show and hide the
 * loading dialog and move the shared pending-request count up and down by one.
 */
package com.zalratra.imedicare.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalratra.imedicare.utility.FileTypeUtils;
import com.zalratra.imedicare.utility.RequestManager;

@SuppressWarnings("deprecation")
class PinnedWebViewClient extends WebViewClient {

    final WebViewActivity activity;

    PinnedWebViewClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return activity.fetchResponse(request.getUrl());
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return activity.fetchResponse(Uri.parse(url));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView that this code handled the URL, so it doesn't load it
        // by itself.
        if (FileTypeUtils.isPdfUrl(url)) {
            Intent i = new Intent(activity, PDFViewerActivity.class);
            i.putExtra("url", url);
            activity.startActivity(i);

            return true;
        }

        if (url.startsWith("mailto:")) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
            activity.startActivity(intent);
        } else {
            view.loadUrl(url);
        }

        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The count is decremented only when the dialog was showing. This pairs it with the single
        // increment in onPageStarted, even when a page reports finishing more than once.
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();

            RequestManager.pendingRequests--;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        if (!activity.isFinishing()) {
            if (!activity.loadingDialog.isShowing()) {
                activity.loadingDialog.show();

                RequestManager.pendingRequests++;
            }
        }
    }

}
