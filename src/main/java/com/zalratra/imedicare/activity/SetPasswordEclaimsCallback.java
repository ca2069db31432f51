/*
 * Handles the set-password request for SetPasswordEclaimsActivity. On error it shows the message
 * and records it in enquiry. On success it checks the account's loginEnabled flag. "N" keeps the
 * activity open behind a warning dialog and records the warning in enquiry. Any other value
 * broadcasts setPasswordCompleted, saves the shared session and finishes.
 */
package com.zalratra.imedicare.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import app.elrivio.MessageDialog;
import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.model.ResultCallback;

class SetPasswordEclaimsCallback implements ResultCallback {

    final SetPasswordEclaimsActivity activity;

    SetPasswordEclaimsCallback(SetPasswordEclaimsActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.showProgress();
    }

    @Override
    public void onResult(Object contentObject, ApiResult errorResult) {

        if (!activity.isFinishing()) {

            activity.dismissProgress();

            if (errorResult != null) {

                String message = errorResult.messages.get("Message");
                MessageDialog fragment = MessageDialog.newInstance(message);
                if (fragment != null) {
                    fragment.show(activity.getSupportFragmentManager(), "SetPasswordFragment");
                }
                activity.enquiry = activity.getTitle() + " : " + message;
            } else {

                // Only the exact string "N" counts as disabled; values such as "n" or "Y" take the
                // success path.
                if (activity.account.loginEnabled.equals("N")) {
                    AlertDialog alertDialog = new AlertDialog.Builder(activity)
                            .setMessage(activity.getResources().getString(R.string.account_disabled_warning_message))
                            .setIcon(R.drawable.ic_alert_red)
                            .setCancelable(false)
                            .setNegativeButton("Okay", null)
                            .create();
                    // Okay has no listener, so closing the warning leaves the user on this screen.
                    alertDialog.show();
                    // Here enquiry holds only the warning text, with no title prefix.
                    activity.enquiry = activity.getResources().getString(R.string.account_disabled_warning_message);
                } else {

                    // broadcast setPassword success
                    Intent intent = new Intent("setPasswordCompleted");
                    // The broadcast goes out before the session is saved and the activity
                    // finishes; local broadcasts reach only receivers registered in this app
                    // process.
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                    // save the session
                    MyAccount userSession = MyAccount.getInstance();
                    userSession.save();

                    activity.finish();
                }
            }
        }
    }
}
