package com.zalratra.imedicare.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import app.elrivio.MessageDialog;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

/**
 * Reports the result of a claim update. onCancel shows the progress dialog and onResult dismisses
 * it first. A failure shows the server message, and the form stays open for changes. Success shows
 * a dialog that cannot be cancelled, and its Okay button returns the update to the caller.
 */
class EditElrivioUpdateCallback implements ResultCallback {
    final EditElrivioActivity activity;
    final ProgressDialog dialog;

    EditElrivioUpdateCallback(EditElrivioActivity activity,
                             ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        dialog.show();
    }

    @Override
    public void onResult(Object object, ApiResult result) {
        dialog.dismiss();

        if (result != null) {
            // A non-null ApiResult marks a failure, and its "Message" value becomes the dialog
            // text.
            MessageDialog errorDialog = MessageDialog.newInstance(
                    result.messages.get("Message")
            );

            if (errorDialog != null) {
                errorDialog.show(activity.getSupportFragmentManager(), "EditElrivioActivity");
            }

            return;
        }

        // With cancelling off, Okay is the only way to leave, so the caller always gets the update
        // result.
        AlertDialog successDialog = new AlertDialog.Builder(activity)
                .setIcon(R.drawable.ic_success)
                .setCancelable(false)
                .setTitle("Successful")
                .setMessage("elriVio updated successfully.")
                .setPositiveButton("Okay", new EditElrivioUpdateOkListener(this))
                .show();
    }
}
