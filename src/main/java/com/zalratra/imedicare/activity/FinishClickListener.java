/*
 * Dialog button handler that finishes the activity of the RetrieveUserIdCallback it was built
 * with. It serves as the Okay button of the username success dialog.
 */
package com.zalratra.imedicare.activity;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {

    final RetrieveUserIdCallback callback;

    FinishClickListener(RetrieveUserIdCallback callback) {

        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        // finish the current activity
        callback.activity.finish();
    }
}
