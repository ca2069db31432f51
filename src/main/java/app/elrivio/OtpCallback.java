/*
 * Handles the OTP verification result for VerifyOtpFragment. onCancel shows the fragment's
 * progress dialog, and onResult dismisses it and takes one of four outcomes. An error shows a
 * dialog whose dismissal clears the OTP fields. Returning users get a non-cancellable welcome
 * dialog plus a local subscribe broadcast. First-time setup moves to CompleteFragment. Re-login or
 * OTP-prompt flows make the account current and finish the activity.
 */
package app.elrivio;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.activity.SetupAccountActivity;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

class OtpCallback implements  ResultCallback {
    final   VerifyOtpFragment owner;

    OtpCallback( VerifyOtpFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onCancel() {
        owner.showProgress();
    }

    @Override
    public void onResult(Object result, ApiResult error) {
        // Nothing happens when owner.isAdded() is false, not even dismissing the progress dialog.
        if (owner.isAdded()) {
            owner.dismissProgress();
            if (error != null) {
                String msg = error.messages.get("Message");
                MessageDialog dialog = MessageDialog.newInstance(msg, new DismissRetryListener(this));
                if (dialog != null) {
                    dialog.show(owner.getActivity().getSupportFragmentManager(), "VerifyOtpFragment");
                }
            } else if (owner.isWelcomeBack) {
                // The dialog cannot be cancelled, so Okay, which signs in and finishes, is the
                // only way to close it.
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(owner.getActivity())
                                .setIcon(R.drawable.ic_success)
                                .setCancelable(false)
                                .setTitle("Welcome")
                                .setMessage("Setup is complete. You may start using the App.")
                                .setPositiveButton("Okay", new WelcomeBackOkayListener(this));
                builder.show();

                // The broadcast is sent as soon as the dialog is shown, not when Okay is tapped,
                // and only within this app through LocalBroadcastManager.
                Intent intent = new Intent("NOTIFICATION_SUBCRIBE_TO_CHANNEL");
                android.support.v4.content.LocalBroadcastManager.getInstance(owner.getActivity()).sendBroadcast(intent);
            } else if (!SetupAccountActivity.isRelogin && !SetupAccountActivity.isOtpPrompt) {
                CompleteFragment completeFragment = new CompleteFragment();
                FragmentTransaction transaction = owner.getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragmentLayout, completeFragment, "CompleteFragment");
                transaction.addToBackStack(null);
                // commitAllowingStateLoss lets the swap go ahead even after the activity has saved
                // its state, but that change can be lost on restore.
                transaction.commitAllowingStateLoss();
            } else {
                owner.account.makeCurrent();
                owner.getActivity().finish();
            }
        }
    }
}
