/*
 * Ignore button of a delete dialog: it cancels the dialog and leaves the record and the screen as
 * they are.
 */
package com.zalratra.imedicare.activity;

import android.content.DialogInterface;

class EditElrivioDeleteIgnoreListener implements DialogInterface.OnClickListener {
    final EditElrivioDeleteCallback owner;

    EditElrivioDeleteIgnoreListener(EditElrivioDeleteCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
