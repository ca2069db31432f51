/*
 * Okay button after an update: it returns RESULT_OK with action "update" to the caller, then
 * finishes the edit screen.
 */
package com.zalratra.imedicare.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class EditElrivioUpdateOkListener implements DialogInterface.OnClickListener {
    final EditElrivioUpdateCallback owner;

    EditElrivioUpdateOkListener(EditElrivioUpdateCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent result = new Intent();
        result.putExtra("action", "update");
        owner.activity.setResult(Activity.RESULT_OK, result);
        owner.activity.finish();
    }
}
