/*
 * Wraps a PDF file request for ElrivioVisitDetailActivity in a loading dialog, then opens the file
 * it returns. An error shows the server message. On success, the local path goes to an external
 * viewer as a file URI, and a message dialog appears if no viewer app is installed.
 */
package com.zalratra.imedicare.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import app.elrivio.MessageDialog;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.FileCallback;

class ElrivioPdfCallback implements FileCallback {

    final ElrivioVisitDetailActivity activity;
    final ProgressDialog loadingDialog;

    ElrivioPdfCallback(ElrivioVisitDetailActivity activity, ProgressDialog loadingDialog) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onCancel() {
        this.loadingDialog.show();
    }

    @Override
    public void onResult(Object obj, String filePath, String filename, ApiResult result) {
        // Dismissed before branching so the dialog closes on both the error path and the success
        // path.
        loadingDialog.dismiss();

        if (result != null) {
            MessageDialog errorDialog = MessageDialog.newInstance(result.messages.get("Message"));
            if (errorDialog != null) errorDialog.show(activity.getSupportFragmentManager(), "ElrivioVisitDetail");

            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + filePath), "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MessageDialog errorDialog = MessageDialog.newInstance(
                    "PDF viewer application is not found. Please install from Play Store and try again.");

            if (errorDialog != null) errorDialog.show(activity.getSupportFragmentManager(), "ElrivioVisitDetail");
        }
    }

}
