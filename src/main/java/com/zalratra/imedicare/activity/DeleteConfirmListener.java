/*
 * Handles the Okay button of the delete success dialog by returning RESULT_OK, with an action
 * extra of delete, to the caller and finishing EditElrivioActivity.
 */
package com.zalratra.imedicare.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final EditElrivioAttachmentsDeleteCallback owner;

    DeleteConfirmListener(EditElrivioAttachmentsDeleteCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent result = new Intent();
        result.putExtra("action", "delete");

        // The result is set before finish so that it reaches the launching activity.
        owner.activity.setResult(Activity.RESULT_OK, result);
        owner.activity.finish();
    }
}
