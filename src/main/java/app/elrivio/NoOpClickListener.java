/*
 * A dialog button listener whose onClick does nothing; the VerifyAccountFragment it stores is not
 * read.
 */
package app.elrivio;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final VerifyAccountFragment owner;

    NoOpClickListener(VerifyAccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {}
}
