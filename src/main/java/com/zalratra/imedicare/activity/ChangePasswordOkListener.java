/*
 * Okay button of the password success dialog: it finishes the activity reached through the
 * callback's click listener.
 */
package com.zalratra.imedicare.activity;

import android.content.DialogInterface;

class ChangePasswordOkListener implements DialogInterface.OnClickListener {
    final ChangePasswordCallback owner;

    ChangePasswordOkListener(final ChangePasswordCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.clickListener.activity.finish();
    }
}
