package com.zalratra.imedicare.activity;

import android.content.DialogInterface;

/**
 * Retry button; it sends the email update again.
 */
class ChangeEmailRetryListener implements DialogInterface.OnClickListener {
    final ChangeEmailActivity activity;

    ChangeEmailRetryListener(final ChangeEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.updateEmail();
    }
}
