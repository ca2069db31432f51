/*
 * Handles username retrieval for RetrieveUserIDActivity. onCancel shows the activity's progress.
 * onResult hides it and shows either the error message or a non-cancelable success dialog whose
 * Okay button finishes the activity.
 */
package com.zalratra.imedicare.activity;

import android.app.AlertDialog;

import app.elrivio.MessageDialog;
import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

class RetrieveUserIdCallback implements ResultCallback {

    final RetrieveUserIDActivity activity;

    RetrieveUserIdCallback(RetrieveUserIDActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.showProgress();
    }

    @Override
    public void onResult(Object contentObject, ApiResult errorResult) {

        // If the activity is already finishing, nothing happens, not even dismissing progress.
        if (!activity.isFinishing()) {

            activity.dismissProgress();

            if(errorResult != null) {
                String message = errorResult.messages.get("Message");
                MessageDialog fragment = MessageDialog.newInstance(message);
                if (fragment != null) {
                    fragment.show(activity.getSupportFragmentManager(), "RetrieveUserIDActivity");
                }
                // The error is kept in enquiry as "title : message", for example "Retrieve User ID
                // : Not found".
                activity.enquiry = activity.getTitle() + " : " + message;
            } else {
                // The result is shown through string concatenation, so any object type can be
                // displayed. Because setCancelable is false, the dialog can only be left through
                // Okay.
                new AlertDialog.Builder(activity)
                        .setIcon(R.drawable.ic_success)
                        .setCancelable(false)
                        .setTitle("")
                        .setMessage("Your Username is " + contentObject)
                        .setPositiveButton("Okay", new FinishClickListener(this))
                        .show();
            }
        }
    }
}
