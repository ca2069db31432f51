/*
 * Okay button of the scheme error dialog: it cancels the dialog and leaves the benefit screen open
 * and unchanged.
 */
package com.zalratra.imedicare.activity;

import android.content.DialogInterface;

class BenefitDialogCancelListener implements DialogInterface.OnClickListener {
    final BenefitDetailCallback owner;

    BenefitDialogCancelListener(final BenefitDetailCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
