package com.zalratra.imedicare.activity;

import android.content.DialogInterface;

/**
 * Closes the change-email screen after success.
 */
class ChangeEmailOkListener implements DialogInterface.OnClickListener {
    final ChangeEmailCallback owner;

    ChangeEmailOkListener(final ChangeEmailCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.activity.finish();
    }
}
