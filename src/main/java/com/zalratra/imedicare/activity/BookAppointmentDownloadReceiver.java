/*
 * Handles a finished download for the booking web view. It closes the progress dialog and looks
 * for the PDF at the path BookAppointmentDownloadListener wrote to. If the file is there it opens
 * it in a PDF viewer. If it is not, a dialog offers to reload the page or to ignore the failure.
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

class BookAppointmentDownloadReceiver extends BroadcastReceiver {
    final BookAppointmentWebViewActivity activity;

    BookAppointmentDownloadReceiver(BookAppointmentWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("WebViewActivity", "download complete");
        // BookAppointmentDownloadListener creates the dialog when this screen starts its download;
        // without it the completed download is not this screen's.
        if (activity.downloadDialog == null) return;
        activity.downloadDialog.dismiss();

        // This path must match the listener's destination: the Downloads folder plus fileName plus
        // ".pdf".
        File received = new File(Environment.getExternalStorageDirectory() + "/" +
                Environment.DIRECTORY_DOWNLOADS  + "/" + activity.fileName + ".pdf");

        // A missing file is taken to mean the download failed.
        if (received.isFile()) {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            // FileProvider needs a provider declared with this exact authority, or getUriForFile
            // throws. The content URI lets another app read the file without a raw file path.
            viewIntent.setDataAndType(FileProvider.getUriForFile(activity, "com.zalratra.imedicare.provider", received), "application/pdf");
            // Without this read grant, the viewer app could not open the content URI.
            viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                activity.startActivity(viewIntent);
            } catch (ActivityNotFoundException e) {
                MessageDialog errorDialog = MessageDialog
                        .newInstance(
                                "PDF viewer application is not found. " +
                                        "Please install from Play Store and try again.");

                if (errorDialog != null) {
                    errorDialog.show(activity.getSupportFragmentManager(), "WebViewActivity");
                }
            }
        } else {
            // This dialog cannot be cancelled. The user must choose Retry, which reloads the page,
            // or Ignore.
            AlertDialog errorDialog = new AlertDialog.Builder(activity)
                    .setTitle("Failed")
                    .setMessage("Unsuccessful download. Do you want to try again?")
                    .setCancelable(false)
                    .setPositiveButton("Retry", new BookAppointmentRetryListener(this))
                    .setNegativeButton("Ignore", new BookAppointmentRetryCancelListener(this))
                    .create();

            errorDialog.show();
        }
    }
}
