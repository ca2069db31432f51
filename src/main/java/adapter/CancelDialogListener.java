/*
 * Dismisses the delete confirmation dialog by cancelling it when the No button built in
 * DeleteButtonListener is tapped.
 */
package adapter;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final DeleteButtonListener owner;

    CancelDialogListener(DeleteButtonListener owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
