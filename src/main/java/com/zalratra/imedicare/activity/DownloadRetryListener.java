/*
 * Handles the Retry button of the failed-download dialog by calling loadUrl on the receiver's
 * WebViewActivity, which reloads the page URL.
 */
package com.zalratra.imedicare.activity;

import android.content.DialogInterface;

class DownloadRetryListener implements DialogInterface.OnClickListener {

    final DownloadCompleteReceiver parent;

    DownloadRetryListener(DownloadCompleteReceiver parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.activity.loadUrl();
    }
}
