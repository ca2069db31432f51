/*
 * Dialog button handler for ECardFragment that cancels the dialog and does nothing else.
 */
package app.elrivio;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final ECardFragment owner;

    CancelDialogListener(ECardFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
