/*
 * Handles the Retry button of the failed-upload dialog by asking EditElrivioActivity to upload the
 * same photoMap that the failed request carried.
 */
package com.zalratra.imedicare.activity;

import android.content.DialogInterface;

class UploadRetryListener implements DialogInterface.OnClickListener {

    final PhotoUploadCallback owner;

    UploadRetryListener(PhotoUploadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.uploadAttachment(owner.photoMap);
    }
}
