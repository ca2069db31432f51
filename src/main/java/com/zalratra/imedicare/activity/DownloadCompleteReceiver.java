/*
 * Listens for download-complete broadcasts on behalf of WebViewActivity. For a finished download,
 * it looks for a file named after the activity's fileName with a .pdf suffix in the public
 * Downloads folder. If the file is there, it is opened in an external PDF viewer through a
 * FileProvider content URI. Otherwise a dialog offers Retry, which reloads the page, or Ignore.
 */
package com.zalratra.imedicare.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import app.elrivio.MessageDialog;

import java.io.File;

class DownloadCompleteReceiver extends BroadcastReceiver {

    final WebViewActivity activity;

    DownloadCompleteReceiver(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("WebViewActivity", "download complete");

        // Hidden first, whatever the outcome of the file check below. Without the dialog the
        // completed download is not this screen's.
        if (activity.pdfDialog == null) return;
        activity.pdfDialog.dismiss();

        // The path is external storage, then Downloads, then fileName.pdf; for example, a fileName
        // of claim gives .../Download/claim.pdf.
        File file = new File(
                Environment.getExternalStorageDirectory()
                        + "/"
                        + Environment.DIRECTORY_DOWNLOADS
                        + "/"
                        + activity.fileName
                        + ".pdf");

        if (file.isFile()) {
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            // A content URI with FLAG_GRANT_READ_URI_PERMISSION lets the receiving viewer read the
            // file. A raw file URI passed to another app is refused from Android 7 on.
            pdfIntent.setDataAndType(FileProvider.getUriForFile(activity, "com.zalratra.imedicare.provider", file), "application/pdf");
            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                activity.startActivity(pdfIntent);
            } catch (ActivityNotFoundException e) {
                // Thrown when no installed app handles ACTION_VIEW for application/pdf;
                // newInstance may return null, hence the null check before showing.
                MessageDialog errorDialog = MessageDialog.newInstance(
                        "PDF viewer application is not found. Please install from Play Store and try again.");
                if (errorDialog != null) errorDialog.show(activity.getSupportFragmentManager(), "WebViewActivity");
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Failed")
                    .setMessage("Unsuccessful download. Do you want to try again?")
                    .setCancelable(false)
                    .setPositiveButton("Retry",
                            new DownloadRetryListener(this))
                    .setNegativeButton("Ignore",
                            new DownloadDismissCancelListener(this))
                    .create()
                    .show();
        }
    }
}
