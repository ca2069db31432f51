/*
 * Dismiss listener for the claim-detail error dialog. It finishes the activity held by its
 * callback, so dismissing the error closes the detail screen.
 */
package com.zalratra.imedicare.activity;

import android.content.DialogInterface;

class ElrivioDetailCloseOnDismissListener implements DialogInterface.OnDismissListener {

    final ElrivioDetailCallback callback;

    ElrivioDetailCloseOnDismissListener(ElrivioDetailCallback callback) {

        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        // close the activity
        callback.activity.finish();
    }
}
