package com.zalratra.imedicare.activity;

import android.content.DialogInterface;

/**
 * "Yes" button of the delete confirmation; it sends the delete request.
 */
class EditElrivioDeleteYesListener implements DialogInterface.OnClickListener {
    final EditElrivioActivity activity;

    EditElrivioDeleteYesListener(final EditElrivioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.deleteElrivio();
    }
}
