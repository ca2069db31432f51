package com.zalratra.imedicare.activity;

import android.content.DialogInterface;

/**
 * Retry button; it sends the delete request again.
 */
class EditElrivioRetryListener implements DialogInterface.OnClickListener {
    final EditElrivioActivity activity;

    EditElrivioRetryListener(final EditElrivioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.deleteElrivio();
    }
}
