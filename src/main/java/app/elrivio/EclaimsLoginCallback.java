/*
 * Turns the login result into UI for SetPasswordEclaimsFragment. onCancel shows a progress dialog.
 * onResult then shows a message dialog on error, a warning for a disabled login, or sends a
 * broadcast and saves the account on success. On error and on a disabled login it also writes the
 * fragment's enquiry text, so a later help request can describe what went wrong.
 * account.loginEnabled must be non-null, since equals is called on it.
 */
package app.elrivio;

import android.content.Intent;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.model.ResultCallback;

/**
 * Result handler for the login sent from SetPasswordEclaimsFragment.
 */
class EclaimsLoginCallback implements ResultCallback {
    final SetPasswordEclaimsFragment fragment;

    EclaimsLoginCallback(SetPasswordEclaimsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
        this.fragment.showProgressDialog();
    }

    @Override
    public void onResult(Object response, ApiResult error) {
        // Nothing runs, not even hiding the progress dialog, when isAdded() is false.
        if (this.fragment.isAdded()) {
            this.fragment.hideProgressDialog();
            if (error != null) {
                String message = error.messages.get("Message");
                // If newInstance returns null, no dialog is shown, but enquiry is still set below.
                MessageDialog dialog = MessageDialog.newInstance(message);
                if (dialog != null) {
                    dialog.show(this.fragment.getActivity().getSupportFragmentManager(), "SetPasswordFragment");
                }

                // Saved as "title : message" so a later help email carries the error.
                this.fragment.enquiry = this.fragment.getActivity().getTitle() + " : " + message;
            } else {
                // A successful login with loginEnabled "N" only shows a warning. No completion
                // broadcast is sent and the account is not saved.
                if (this.fragment.account.loginEnabled.equals("N")) {
                    (new android.app.AlertDialog.Builder(this.fragment.getActivity()))
                            .setMessage(this.fragment.getResources().getString(R.string.account_disabled_warning_message))
                            .setIcon(R.drawable.ic_alert_red)
                            .setCancelable(false)
                            .setNegativeButton("Okay", null)
                            .create()
                            .show();
                    // The warning text itself becomes the enquiry, without the title prefix used
                    // for errors.
                    this.fragment.enquiry = this.fragment.getResources().getString(R.string.account_disabled_warning_message);
                    return;
                }

                // The "setPasswordCompleted" broadcast goes out before the shared account is
                // saved.
                Intent completedIntent = new Intent("setPasswordCompleted");
                // LocalBroadcastManager delivers asynchronously, so receivers of
                // "setPasswordCompleted" run after this method returns and after the save below.
                android.support.v4.content.LocalBroadcastManager.getInstance(this.fragment.getActivity()).sendBroadcast(completedIntent);
                // Saves the shared MyAccount instance rather than the fragment's account field.
                MyAccount account = MyAccount.getInstance();
                account.save();
            }
        }

    }
}
