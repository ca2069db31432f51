/*
 * Reports the progress and outcome of the password reset request to its activity. The class also
 * acts as the success dialog's click listener, so pressing "Okay" closes the screen.
 */
package com.zalratra.imedicare.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.elrivio.MessageDialog;
import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

/**
 * Result of the password reset request: the server error, or the address the reset e-mail went to,
 * whose "Okay" closes the screen.
 */
class ForgotPasswordCallback implements ResultCallback, DialogInterface.OnClickListener {

    final ForgotPasswordActivity activity;

    ForgotPasswordCallback(ForgotPasswordActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.showProgress();
    }

    @Override
    public void onResult(Object contentObject, ApiResult errorResult) {

        // A result that arrives while the activity is finishing is dropped: no dialog is shown and
        // the progress is left as it is.
        if (activity.isFinishing()) {
            return;
        }
        activity.hideProgress();

        if (errorResult != null) {
            String message = errorResult.messages.get("Message");
            MessageDialog fragment = MessageDialog.newInstance(message);
            if (fragment != null) {
                fragment.show(activity.getSupportFragmentManager(), "ForgotPasswordActivity");
            }
            // The error is kept in the activity as "<screen title> : <message>"; for a title T and
            // message M this gives "T : M".
            activity.enquiry = activity.getTitle() + " : " + message;
        } else {
            // The dialog cannot be cancelled, so "Okay" is the only way out, and it always
            // finishes the activity. contentObject is shown through its string form.
            new AlertDialog.Builder(activity)
                    .setIcon(R.drawable.ic_success)
                    .setCancelable(false)
                    .setTitle("")
                    .setMessage("An e-mail to reset your password has been sent to " + contentObject)
                    .setPositiveButton("Okay", this)
                    .show();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
