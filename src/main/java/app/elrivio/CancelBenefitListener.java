/*
 * Closes the scheme error alert when its Okay button is tapped; the stored owner callback is not
 * read.
 */
package app.elrivio;

import android.content.DialogInterface;

class CancelBenefitListener implements DialogInterface.OnClickListener {
    final BenefitSchemeCallback owner;

    CancelBenefitListener(BenefitSchemeCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
