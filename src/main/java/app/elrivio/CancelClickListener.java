/*
 * Dialog button handler for EcardDependantFragment that only cancels the dialog; the stored
 * fragment is never read.
 */
package app.elrivio;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final EcardDependantFragment owner;

    CancelClickListener(EcardDependantFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
