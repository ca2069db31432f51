package app.elrivio;

import android.content.DialogInterface;

/**
 * Cancel button for a SetPasswordCallback dialog. It only cancels the dialog.
 */
class SetPasswordDialogCancelListener implements DialogInterface.OnClickListener {

    final SetPasswordCallback owner;

    SetPasswordDialogCancelListener(SetPasswordCallback callback) {
        owner = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
