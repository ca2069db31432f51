/*
 * Ignore button of the failed-download dialog: it cancels the dialog, so no retry runs and no file
 * opens.
 */
package app.elrivio;

import android.content.DialogInterface;

class IgnoreDownloadListener implements DialogInterface.OnClickListener {

    final DownloadCompleteReceiver owner;

    IgnoreDownloadListener(DownloadCompleteReceiver receiver) {
        owner = receiver;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
