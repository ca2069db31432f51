/*
 * Handles the result of deleting an elriVio from EditElrivioActivity. onCancel shows the shared
 * progress dialog. On error, onResult branches on the status code: 409 shows the server message,
 * 401 closes the screen and opens SetPasswordActivity, and any other code offers Retry or Ignore.
 * On success, pending attachments are deleted by a follow-up request before the success dialog
 * appears.
 */
package com.zalratra.imedicare.activity;

import android.app.AlertDialog;
import android.content.Intent;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

import app.elrivio.MessageDialog;

class EditElrivioDeleteCallback implements ResultCallback {
    final EditElrivioActivity activity;

    EditElrivioDeleteCallback(EditElrivioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.progressDialog.show();
    }

    @Override
    public void onResult(Object object, ApiResult result) {
        if (result != null) {
            activity.progressDialog.dismiss();
            // A non-null result means the request failed; its status code decides which of the
            // three error paths runs.
            if (result.statusCode == 409) {
                MessageDialog errorDialog = MessageDialog.newInstance(
                        result.messages.get("Message")
                );

                if (errorDialog != null) {
                    errorDialog.show(activity.getSupportFragmentManager(), "EditElrivioActivity");
                }

                return;
            } else if (result.statusCode == 401) {
                // finish runs before the next screen starts; the new activity still opens, and
                // this one leaves the back stack.
                activity.finish();

                Intent login = new Intent(activity, SetPasswordActivity.class);
                activity.startActivity(login);
                return;
            }

            AlertDialog errorDialog = new AlertDialog.Builder(activity)
                    .setTitle("Failed")
                    .setMessage("Unable to delete elriVio. Do you want to retry?")
                    .setCancelable(false)
                    .setPositiveButton("Retry", new EditElrivioDeleteRetryListener(this))
                    .setNegativeButton("Ignore", new EditElrivioDeleteIgnoreListener(this))
                    .create();
            errorDialog.show();

            return;
        }

        // Attachments still pending: continue with the follow-up request before finishing.
        if (activity.attachments.size() > 0) {
            // The progress dialog is not dismissed on this path, so it stays up while the
            // follow-up request runs.
            activity.deleteAttachments();
            return;
        }

        activity.progressDialog.dismiss();
        AlertDialog successDialog = new AlertDialog.Builder(activity)
                .setIcon(R.drawable.ic_success)
                .setCancelable(false)
                .setTitle("Successful")
                .setMessage("elriVio deleted successfully.")
                .setPositiveButton("Okay", new EditElrivioDeleteOkListener(this))
                .show();
    }
}
