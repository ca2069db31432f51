/*
 * Closes the scheme details dialog when its Okay button is tapped; the stored owner is not read.
 */
package app.elrivio;

import android.content.DialogInterface;

class CancelBenefitDetailsListener implements DialogInterface.OnClickListener {
    final BenefitSchemeCallback owner;

    CancelBenefitDetailsListener(BenefitSchemeCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
