package com.zalratra.imedicare.activity;

import android.content.DialogInterface;

/**
 * "Retry" button of the failed-delete dialog; it calls deleteElrivio again.
 */
class EditElrivioDeleteRetryListener implements DialogInterface.OnClickListener {
    final EditElrivioDeleteCallback owner;

    EditElrivioDeleteRetryListener(EditElrivioDeleteCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.activity.deleteElrivio();
    }
}
