/*
 * Handles the set-password request for SetPasswordActivity. onCancel shows progress. onResult
 * hides it and then either reports the error or finishes the activity, saves the shared session
 * and broadcasts a claim-detail refresh.
 */
package com.zalratra.imedicare.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import app.elrivio.MessageDialog;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.model.ResultCallback;

class SetPasswordCallback implements ResultCallback {

    final SetPasswordActivity activity;

    SetPasswordCallback(SetPasswordActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.showProgress();
    }

    @Override
    public void onResult(Object dataObject, ApiResult errorResult) {

        // Results that arrive after the activity has started finishing are dropped.
        if (!activity.isFinishing()) {

            activity.dismissProgress();

            if (errorResult != null) {

                String message = errorResult.messages.get("Message");
                MessageDialog fragment = MessageDialog.newInstance(message);
                if (fragment != null) {
                    fragment.show(activity.getSupportFragmentManager(), "SetPasswordActivity");
                }
                // The error is recorded in enquiry as "title : message".
                activity.enquiry = activity.getTitle() + " : " + message;
            } else {

                // finish only schedules the close, so the save and broadcast below still run.
                activity.finish();

                // save the session
                MyAccount userSession = MyAccount.getInstance();
                // Persists the shared MyAccount session before the refresh is requested.
                userSession.save();

                // broadcast elrivio details refresh request
                Intent intent = new Intent("refreshElrivioDetails");
                // Receivers registered for "refreshElrivioDetails" reload the claim detail.
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }
        }
    }
}
