/*
 * Reports the result of a password change. It reaches the activity through the click listener that
 * started the request. onCancel shows the progress dialog and onResult dismisses it. A failure
 * shows the server message and the screen stays open. Success shows a dialog that cannot be
 * cancelled, and its Okay button closes the screen.
 */
package com.zalratra.imedicare.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import app.elrivio.MessageDialog;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

class ChangePasswordCallback implements ResultCallback {
    final ProgressDialog dialog;
    final ChangePasswordClickListener clickListener;

    ChangePasswordCallback(final ChangePasswordClickListener clickListener, final ProgressDialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void onResult(final Object response, final ApiResult result) {
        dialog.dismiss();

        // A non-null ApiResult marks a failure, and its "Message" entry becomes the dialog text.
        if (result != null) {
            MessageDialog errorDialog = MessageDialog.newInstance(
                    result.messages.get("Message")
            );

            // When newInstance returns null, nothing is shown and the screen stays as it is.
            if (errorDialog != null) {
                errorDialog.show(clickListener.activity.getSupportFragmentManager(), "ChangePasswordActivity");
            }

            return;
        }

        // With cancelling off, Okay is the only exit, and it finishes the password screen.
        new AlertDialog.Builder(clickListener.activity)
                .setIcon(R.drawable.ic_success)
                .setCancelable(false)
                .setTitle("Success")
                .setMessage("Your password has been successfully changed.")
                .setPositiveButton("Okay", new ChangePasswordOkListener(this))
                .show();
    }

    @Override
    public void onCancel() {
        // Called by changePassword before the request is sent; onResult dismisses this dialog on
        // every path.
        dialog.show();
    }
}
