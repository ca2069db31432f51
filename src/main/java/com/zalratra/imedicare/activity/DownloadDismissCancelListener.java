/*
 * Handles the Ignore button of the failed-download dialog by cancelling the dialog and leaving the
 * screen as it is.
 */
package com.zalratra.imedicare.activity;

import android.content.DialogInterface;

class DownloadDismissCancelListener implements DialogInterface.OnClickListener {

    final DownloadCompleteReceiver parent;

    DownloadDismissCancelListener(DownloadCompleteReceiver parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
