package com.zalratra.imedicare.activity;

import android.content.DialogInterface;

/**
 * Button that only closes its dialog.
 */
class ChangeEmailCancelListener implements DialogInterface.OnClickListener {
    final ChangeEmailActivity activity;

    ChangeEmailCancelListener(final ChangeEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
