package app.elrivio;

import android.content.Intent;
import android.os.Bundle;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

/**
 * Login outcomes are checked in order: error, disabled account, OTP required, then completion.
 */
class WelcomeBackCallback implements ResultCallback {
    final WelcomeBackFragment fragment;

    WelcomeBackCallback(WelcomeBackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a() {
        this.fragment.showProgressDialog();
    }

    @Override
    public void a(Object response, ApiResult error) {
        if (this.fragment.D()) {
            this.fragment.hideProgressDialog();
            if (error != null) {
                String message = error.messages.get("Message");
                MessageDialog dialog = MessageDialog.newInstance(message);
                if (dialog != null) {
                    dialog.a(this.fragment.e().e(), "WelcomeBackFragment");
                }

                // Saved as "title : message" so a later help email carries the error.
                this.fragment.enquiry = this.fragment.e().getTitle() + " : " + message;
            } else if (this.fragment.account.loginEnabled.equals("N")) {
                // A disabled account replaces the screen with AccountDisabledFragment, added to
                // the back stack without a name.
                AccountDisabledFragment disabledFragment = new AccountDisabledFragment();
                android.support.v4.app.C disabledTransaction = this.fragment.e().e().a();
                disabledTransaction.b(R.id.fragmentLayout, disabledFragment, "AccountDisabledFragment");
                disabledTransaction.a((String) null);
                disabledTransaction.b();
            } else if (this.fragment.account.restrictOTP) {
                // When restrictOTP is set, the OTP screen opens marked as not first time and
                // coming from welcome back.
                VerifyOtpFragment verifyFragment = new VerifyOtpFragment();
                Bundle arguments = new Bundle();
                arguments.putBoolean("isFirstTime", false);
                arguments.putBoolean("isWelcomeBack", true);
                verifyFragment.n(arguments);
                android.support.v4.app.C verifyTransaction = this.fragment.e().e().a();
                verifyTransaction.b(R.id.fragmentLayout, verifyFragment, "VerifyOTPFragment");
                verifyTransaction.a((String) null);
                verifyTransaction.b();
            } else {
                (new android.app.AlertDialog.Builder(this.fragment.e()))
                        .setIcon(R.drawable.ic_success)
                        .setCancelable(false)
                        .setTitle("Welcome")
                        .setMessage("Setup is complete. You may start using the App.")
                        .setPositiveButton("Okay", new CompleteSetupDialogListener(this))
                        .show();
                // Sent right away, not when Okay is pressed. The action string must match its
                // receiver exactly.
                Intent subscribeIntent = new Intent("NOTIFICATION_SUBCRIBE_TO_CHANNEL");
                a.b.g.a.e.a(this.fragment.e()).a(subscribeIntent);
            }
        }

    }


}
