/*
 * A dialog button listener that only cancels its dialog; the VerifyAccountFragment it holds is not
 * read.
 */
package app.elrivio;

import android.content.DialogInterface;

class CancelOnClickListener implements DialogInterface.OnClickListener {
    final VerifyAccountFragment owner;

    CancelOnClickListener(VerifyAccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
