/*
 * Reports the result of an email change. onCancel shows the progress dialog and onResult dismisses
 * it first on both paths. On failure the server message appears in a MessageDialog and the screen
 * stays open for another try. On success a success dialog that cannot be cancelled is shown, and
 * its Okay button closes the screen.
 */
package com.zalratra.imedicare.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import app.elrivio.MessageDialog;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

class ChangeEmailCallback implements ResultCallback {
    final ChangeEmailActivity activity;
    final ProgressDialog dialog;

    ChangeEmailCallback(final ChangeEmailActivity activity, final ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResult(final Object response, final ApiResult result) {
        dialog.dismiss();

        // A non-null ApiResult means the request failed, and its "Message" key holds the text to
        // show.
        if (result != null) {
            MessageDialog errorDialog = MessageDialog.newInstance(
                    result.messages.get("Message")
            );

            // newInstance can return null here, and then no dialog is shown.
            if (errorDialog != null) {
                errorDialog.show(activity.getSupportFragmentManager(), "ChangePasswordActivity");
            }

            return;
        }

        // Because this dialog cannot be cancelled, Okay is the only way on, and it finishes the
        // activity.
        new AlertDialog.Builder(activity)
                .setIcon(R.drawable.ic_success)
                .setCancelable(false)
                .setTitle("Success")
                .setMessage("Your email has been successfully changed.")
                .setPositiveButton("Okay", new ChangeEmailOkListener(this))
                .show();
    }

    @Override
    public void onCancel() {
        // The request calls this before it is sent; onResult dismisses this dialog on every path.
        dialog.show();
    }
}
