/*
 * Handles the end of a file request for the detail screen. onResult first closes the progress
 * dialog, then takes one of two routes: it shows the "Message" entry of the error in a
 * MessageDialog, or it passes the file path to a PDF viewer through a VIEW intent. onCancel shows
 * the same progress dialog again. The activity and dialog come from the constructor and serve
 * every callback.
 */
package com.zalratra.imedicare.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import app.elrivio.MessageDialog;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.FileCallback;

/**
 * Opens a downloaded PDF for ElrivioDetailActivity once the file request ends, or shows the
 * server's error.
 */
class PdfOpenCallback implements FileCallback {
    final ElrivioDetailActivity activity;
    final ProgressDialog progressDialog;

    PdfOpenCallback(ElrivioDetailActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onCancel() {
        progressDialog.show();
    }

    @Override
    public void onResult(Object result, String filePath, String fileName, ApiResult error) {
        progressDialog.dismiss();
        if (error != null) {
            MessageDialog errorDialog = MessageDialog.newInstance(error.messages.get("Message"));
            if (errorDialog != null) {
                errorDialog.show(activity.getSupportFragmentManager(),
                        "ElrivioDetailActivity");
            }
        } else
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(Uri.parse("file://" + filePath), "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                MessageDialog errorDialog = MessageDialog.newInstance("PDF viewer application is not found. Please install from Play Store and try again.");
                if (errorDialog != null) {
                    errorDialog.show(activity.getSupportFragmentManager(),
                            "ElrivioDetailActivity");
                }
            }
    }
}
