/*
 * Okay button of the scheme details dialog: it cancels the dialog and leaves the benefit screen as
 * it is.
 */
package com.zalratra.imedicare.activity;

import android.content.DialogInterface;

class BenefitDetailsCancelListener implements DialogInterface.OnClickListener {
    final BenefitDetailCallback owner;

    BenefitDetailsCancelListener(final BenefitDetailCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
