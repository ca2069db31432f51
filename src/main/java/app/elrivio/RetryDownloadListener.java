/*
 * Retry button of the failed-download dialog: it restarts the download from pdfUrl through the
 * receiver's fragment.
 */
package app.elrivio;

import android.content.DialogInterface;

class RetryDownloadListener implements DialogInterface.OnClickListener {

    final DownloadCompleteReceiver owner;

    RetryDownloadListener(DownloadCompleteReceiver receiver) {
        owner = receiver;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.fragment.startDownload(owner.fragment.pdfUrl);
    }
}
