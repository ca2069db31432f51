/*
 * Finishes ElrivioVisitDetailActivity when the error dialog from ElrivioVisitDetailCallback is
 * dismissed, so a failed load closes the screen.
 */
package com.zalratra.imedicare.activity;

import android.content.DialogInterface;

class DismissFinishListener implements DialogInterface.OnDismissListener
{
    final ElrivioVisitDetailCallback owner;

    DismissFinishListener(ElrivioVisitDetailCallback loadCallback) {
        this.owner = loadCallback;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        owner.activity.finish();
    }

}
