/*
 * Handles a dialog button in SetupAccountActivity by cancelling the dialog and leaving the
 * activity open.
 */
package com.zalratra.imedicare.activity;

import android.content.DialogInterface;

class SetupAccountCancelListener implements DialogInterface.OnClickListener {

    final SetupAccountActivity activity;

    SetupAccountCancelListener(SetupAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
