/*
 * Handles the result of uploading one photo from EditElrivioActivity. onCancel shows the loading
 * dialog, and onResult hides it. On error it offers Retry or Ignore; on success it reloads the
 * attachments and refreshes the pending elriVio. photoMap is kept so that Retry can resend the
 * same data.
 */
package com.zalratra.imedicare.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

import java.util.Map;

class PhotoUploadCallback implements ResultCallback {

    final EditElrivioActivity activity;
    final ProgressDialog loadingDialog;
    final Map photoMap;

    PhotoUploadCallback(EditElrivioActivity activity, ProgressDialog loadingDialog, Map photoMap) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
        this.photoMap = photoMap;
    }

    @Override
    public void onResult(Object obj, ApiResult error) {
        // Dismissed before branching so the dialog closes on both outcomes.
        loadingDialog.dismiss();

        if (error != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Failed")
                    .setMessage("Unable to upload photo. Do you want to retry?")
                    .setCancelable(false)
                    .setPositiveButton("Retry", new UploadRetryListener(this))
                    .setNegativeButton("Ignore", new UploadCancelListener(this))
                    .create()
                    .show();

            return;
        }

        // The attachment list reloads first, then the pending elriVio is refreshed.
        activity.loadAttachments();

        activity.refreshPendingElrivio();
    }

    @Override
    public void onCancel() {
        loadingDialog.show();
    }
}
