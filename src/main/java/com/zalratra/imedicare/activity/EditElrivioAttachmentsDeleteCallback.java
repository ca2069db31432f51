/*
 * Receives the outcome of deleting attachments for EditElrivioActivity. It closes the progress
 * dialog first, then shows the server message on error. On success it shows a dialog whose Okay
 * button hands the result back to the caller through DeleteConfirmListener.
 */
package com.zalratra.imedicare.activity;

import android.app.AlertDialog;

import app.elrivio.MessageDialog;
import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

class EditElrivioAttachmentsDeleteCallback implements ResultCallback {

    final EditElrivioActivity activity;

    EditElrivioAttachmentsDeleteCallback(EditElrivioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object obj, ApiResult error) {
        activity.progressDialog.dismiss();
        if (error != null) {
            MessageDialog dialog = MessageDialog.
                    newInstance(error.messages.get("Message"));

            if (dialog != null) dialog.show(activity.getSupportFragmentManager(), "EditElrivioActivity");

            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Because the dialog can't be cancelled, it closes only through Okay, which sets the
        // result and finishes the activity.
        builder.setIcon(R.drawable.ic_success)
                .setCancelable(false)
                .setTitle("Successful")
                .setMessage("elriVio deleted successfully.")
                .setPositiveButton("Okay",
                        new DeleteConfirmListener(this))
                .show();
    }

    @Override
    public void onCancel() {

    }
}
