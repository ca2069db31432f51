package app.elrivio;

import android.content.DialogInterface;

/**
 * Cancel button for a ResetPasswordCallback dialog. It only cancels the dialog.
 */
class SetPasswordDialogCancelListener implements DialogInterface.OnClickListener {

    final ResetPasswordCallback owner;

    SetPasswordDialogCancelListener(ResetPasswordCallback callback) {
        owner = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
