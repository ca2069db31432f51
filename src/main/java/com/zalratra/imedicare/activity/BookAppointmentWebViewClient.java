package com.zalratra.imedicare.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalratra.imedicare.utility.RequestManager;

/**
 * Keeps navigation inside the WebView and ties the loading dialog to
 * RequestManager.pendingRequests.
 */
class BookAppointmentWebViewClient extends WebViewClient {
    final BookAppointmentWebViewActivity activity;

    BookAppointmentWebViewClient(BookAppointmentWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every link loads in this WebView; returning true stops the default handling.
        view.loadUrl(url);

        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The counter is decremented only when the dialog was showing, which pairs it with the
        // increment in onPageStarted.
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
            RequestManager.pendingRequests--;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // Nothing is shown or counted while the activity is finishing, nor again for a redirect
        // while the dialog is already up, so each count has its one decrement.
        if (!activity.isFinishing() && !activity.loadingDialog.isShowing()) {
            activity.loadingDialog.show();
            RequestManager.pendingRequests++;
        }
    }
}
