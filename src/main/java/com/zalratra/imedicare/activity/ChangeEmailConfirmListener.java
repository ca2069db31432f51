package com.zalratra.imedicare.activity;

import android.content.DialogInterface;

/**
 * "Change" button of the confirmation dialog; it sends the email update.
 */
class ChangeEmailConfirmListener implements DialogInterface.OnClickListener {
    final ChangeEmailActivity activity;

    ChangeEmailConfirmListener(final ChangeEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.updateEmail();
    }
}
