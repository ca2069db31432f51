/*
 * Cancel button of a dialog on the edit screen: it cancels the dialog and leaves the activity
 * open.
 */
package com.zalratra.imedicare.activity;

import android.content.DialogInterface;

class EditElrivioCancelListener implements DialogInterface.OnClickListener {
    final EditElrivioActivity activity;

    EditElrivioCancelListener(final EditElrivioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
