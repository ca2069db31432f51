/*
 * Receives the result of the NRIC check started by SetupAccountActivity and picks the next setup
 * screen from the static SetupAccountActivity.currentAccount. A disabled login leads to
 * NeedHelpFragment. Login mode 1 with login allowed leads to the agreement or password screen, and
 * every other case leads to CompleteFragment. Each screen replaces R.id.fragmentLayout and goes on
 * the back stack, so the activity's up arrow and back handling see it.
 */
package com.zalratra.imedicare.activity;

import android.app.ProgressDialog;

import app.elrivio.CompleteFragment;
import app.elrivio.MessageDialog;
import app.elrivio.NeedHelpFragment;
import app.elrivio.PasswordSetupFragment;
import app.elrivio.SetPasswordFragment;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

class SetupAccountCallback implements ResultCallback {
    final SetupAccountActivity  activity;
    final ProgressDialog progressDialog;

    SetupAccountCallback(SetupAccountActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onCancel() {
        progressDialog.show();
    }

    @Override
    public void onResult(Object result, ApiResult error) {
        // Dismissed first on both the error and the success path.
        progressDialog.dismiss();
        if (error != null) {
            MessageDialog errorDialog = MessageDialog.newInstance(error.messages.get(
                    "Message"));
            if (errorDialog != null) {
                errorDialog.show(activity.getSupportFragmentManager(),
                        "SetupAccountActivity");
            }
        } else {
            if (SetupAccountActivity.currentAccount.loginEnabled.equals("N")) {
                NeedHelpFragment fragment = new NeedHelpFragment();
                android.support.v4.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                // The AccountDisabledFragment tag is one of those the skip menu checks when it
                // chooses its second warning.
                transaction.replace(R.id.fragmentLayout, fragment, "AccountDisabledFragment");
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();

            } else if (SetupAccountActivity.currentAccount.program.loginMode == 1 && SetupAccountActivity.currentAccount.allowLogin.equals("Y")) {
                // A null agreement date shows PasswordSetupFragment tagged LoginAgreementFragment.
                // Any date goes straight to SetPasswordFragment.
                if (SetupAccountActivity.currentAccount.loginAgreementDate == null) {
                    PasswordSetupFragment fragment = new PasswordSetupFragment();
                    android.support.v4.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragmentLayout, fragment, "LoginAgreementFragment");
                    transaction.addToBackStack(null);
                    // Unlike the other branches' commitAllowingStateLoss, commit throws if the
                    // activity has already saved its state.
                    transaction.commit();
                } else {
                    SetPasswordFragment fragment = new SetPasswordFragment();
                    android.support.v4.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragmentLayout, fragment, "SetPasswordFragment");
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                }
            } else {
                CompleteFragment fragment = new CompleteFragment();
                android.support.v4.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                // The CompleteFragment tag hides the up arrow and makes back finish the activity.
                transaction.replace(R.id.fragmentLayout, fragment, "CompleteFragment");
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();

            }
        }
    }
}
