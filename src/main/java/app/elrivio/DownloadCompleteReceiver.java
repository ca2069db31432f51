/*
 * Reacts to a finished PDF download for WebPdfFragment. It looks for the file under the public
 * Downloads directory by the fragment's fileName and opens it, or asks through a non-cancelable
 * dialog whether to retry.
 */
package app.elrivio;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import java.io.File;

class DownloadCompleteReceiver extends BroadcastReceiver {

    final WebPdfFragment fragment;

    DownloadCompleteReceiver(WebPdfFragment webPdfFragment) {
        super();
        fragment = webPdfFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The receiver unregisters itself first, so one registration handles a single broadcast.
        fragment.context.unregisterReceiver(this);
        Log.d("WebPDFFragment", "download complete");

        File pdf = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + fragment.fileName);
        if (pdf.isFile()) {
            fragment.openPdf(pdf);
        } else {
            // No file at the expected path counts as a failed download. Retry and Ignore handlers
            // receive this receiver so they can reach the fragment.
            new AlertDialog.Builder(fragment.context)
                    .setTitle("Failed")
                    .setMessage("Unsuccessful download. Do you want to try again?")
                    .setCancelable(false)
                    .setPositiveButton("Retry", new RetryDownloadListener(this))
                    .setNegativeButton("Ignore", new IgnoreDownloadListener(this))
                    .create().show();
        }
    }
}
