/*
 * Handles the Ignore button of the failed-upload dialog by cancelling the dialog, so the photo
 * stays not uploaded and the screen is unchanged.
 */
package com.zalratra.imedicare.activity;

import android.content.DialogInterface;

class UploadCancelListener implements DialogInterface.OnClickListener {

    final PhotoUploadCallback owner;

    UploadCancelListener(PhotoUploadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
