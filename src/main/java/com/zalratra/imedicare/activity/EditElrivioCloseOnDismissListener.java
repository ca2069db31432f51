/*
 * Attached to the load error dialog: any dismissal of that dialog finishes the edit screen,
 * because there is no record to edit.
 */
package com.zalratra.imedicare.activity;

import android.content.DialogInterface;

class EditElrivioCloseOnDismissListener implements DialogInterface.OnDismissListener {
    final EditElrivioLoadCallback owner;

    EditElrivioCloseOnDismissListener(EditElrivioLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.activity.finish();
    }
}
