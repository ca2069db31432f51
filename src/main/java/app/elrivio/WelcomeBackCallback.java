/*
 * Handles the result of WelcomeBackFragment's login and picks the next step: an error dialog, the
 * account-disabled screen, OTP verification, or a completion dialog whose Okay button finishes
 * setup. The fragment's progress dialog is shown in onCancel and hidden when a result arrives.
 */
package app.elrivio;

import android.content.Intent;
import android.os.Bundle;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

class WelcomeBackCallback implements ResultCallback {
    final WelcomeBackFragment fragment;

    WelcomeBackCallback(WelcomeBackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
        this.fragment.showProgressDialog();
    }

    @Override
    public void onResult(Object response, ApiResult error) {
        // Skips everything when the fragment is no longer attached, since getActivity() would then
        // return null.
        if (this.fragment.isAdded()) {
            this.fragment.hideProgressDialog();
            if (error != null) {
                String message = error.messages.get("Message");
                MessageDialog dialog = MessageDialog.newInstance(message);
                if (dialog != null) {
                    dialog.show(this.fragment.getActivity().getSupportFragmentManager(), "WelcomeBackFragment");
                }

                // Saved for the email-help link; with title "Welcome back!" and message "Wrong
                // password", the enquiry becomes "Welcome back! : Wrong password".
                this.fragment.enquiry = this.fragment.getActivity().getTitle() + " : " + message;
            } else if (this.fragment.account.loginEnabled.equals("N")) {
                AccountDisabledFragment disabledFragment = new AccountDisabledFragment();
                android.support.v4.app.FragmentTransaction disabledTransaction = this.fragment.getActivity().getSupportFragmentManager().beginTransaction();
                disabledTransaction.replace(R.id.fragmentLayout, disabledFragment, "AccountDisabledFragment");
                disabledTransaction.addToBackStack(null);
                // commitAllowingStateLoss lets the swap happen even if the activity state was
                // already saved, at the cost of the transaction being lost on restore.
                disabledTransaction.commitAllowingStateLoss();
            } else if (this.fragment.account.restrictOTP) {
                VerifyOtpFragment verifyFragment = new VerifyOtpFragment();
                Bundle arguments = new Bundle();
                arguments.putBoolean("isFirstTime", false);
                arguments.putBoolean("isWelcomeBack", true);
                verifyFragment.setArguments(arguments);
                android.support.v4.app.FragmentTransaction verifyTransaction = this.fragment.getActivity().getSupportFragmentManager().beginTransaction();
                verifyTransaction.replace(R.id.fragmentLayout, verifyFragment, "VerifyOTPFragment");
                verifyTransaction.addToBackStack(null);
                verifyTransaction.commitAllowingStateLoss();
            } else {
                (new android.app.AlertDialog.Builder(this.fragment.getActivity()))
                        .setIcon(R.drawable.ic_success)
                        .setCancelable(false)
                        .setTitle("Welcome")
                        .setMessage("Setup is complete. You may start using the App.")
                        .setPositiveButton("Okay", new CompleteSetupDialogListener(this))
                        .show();
                // Sent as soon as the dialog is shown, not when Okay is pressed; receivers must
                // use this exact action string.
                Intent subscribeIntent = new Intent("NOTIFICATION_SUBCRIBE_TO_CHANNEL");
                android.support.v4.content.LocalBroadcastManager.getInstance(this.fragment.getActivity()).sendBroadcast(subscribeIntent);
            }
        }

    }


}
