/*
 * Gives a dialog button from VerifyElrivioFragment a handler whose click adds nothing to the
 * dialog's own closing.
 */
package app.elrivio;

import android.content.DialogInterface;

/**
 * Button handler that does nothing; the dialog still closes after the click.
 */
class NoAttachmentOkListener implements DialogInterface.OnClickListener {
	final VerifyElrivioFragment owner;

    NoAttachmentOkListener(VerifyElrivioFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
