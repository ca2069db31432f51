/*
 * Okay button after a delete: it returns RESULT_OK with action "delete" to the screen that started
 * this one, then finishes.
 */
package com.zalratra.imedicare.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class EditElrivioDeleteOkListener implements DialogInterface.OnClickListener {
    final EditElrivioDeleteCallback owner;

    EditElrivioDeleteOkListener(EditElrivioDeleteCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The caller tells a delete from an update by the "action" extra.
        Intent result = new Intent();
        result.putExtra("action", "delete");
        owner.activity.setResult(Activity.RESULT_OK, result);
        owner.activity.finish();
    }
}
