/*
 * Dialog button listener that only cancels the dialog it was clicked in; the stored owner is never
 * read here.
 */
package app.elrivio;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final SettingsItemClickListener owner;

    DialogCancelListener(SettingsItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
