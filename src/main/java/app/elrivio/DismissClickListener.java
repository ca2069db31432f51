/*
 * Closes a dialog when its button is pressed.
 */
package app.elrivio;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final MessageDialog dialog;

    DismissClickListener(MessageDialog messageDialog) {
        this.dialog = messageDialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Dismissing here makes MessageDialog.onDismiss run, which passes the event to its
        // listener if one is set.
        dialogInterface.dismiss();
    }
}
