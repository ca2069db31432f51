package app.elrivio;

import android.os.Bundle;
import android.support.v4.app.C;
import android.support.v4.app.k;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

/**
 * Handles the account check result, showing an error or moving on to either the disabled-account
 * or OTP screen.
 */
class VerifyNavigationCallback implements ResultCallback {
    final AccountDetailsFragment fragment;

    VerifyNavigationCallback(AccountDetailsFragment accountDetailsFragment) {
        this.fragment = accountDetailsFragment;
    }

    @Override
    public void onCancel() {
        // The progress indicator is shown on cancel.
        this.fragment.showProgress();
    }

    @Override
    public void onResult(Object sender, ApiResult error) {
        if (this.fragment.D()) {
            this.fragment.hideProgress();
            k newFragment;
            C transaction;
            if (error != null) {
                // The dialog shows the server "Message" entry, and enquiry stores it prefixed with
                // the screen title, e.g. "Title : message".
                String message = error.messages.get("Message");
                MessageDialog dialog = MessageDialog.newInstance(message);
                if (dialog != null) {
                    dialog.a(this.fragment.e().e(), "FirstTimeEmailSetupFragment");
                }

                this.fragment.enquiry = this.fragment.e().getTitle() + " : " + message;
            } else if (this.fragment.account.loginEnabled.equals("N")) {
                newFragment = new NeedHelpFragment();
                transaction = this.fragment.e().e().a();
                transaction.b(R.id.fragmentLayout, newFragment, "AccountDisabledFragment");
                transaction.a((String) null);
                transaction.b();
            } else {
                newFragment = new VerifyOtpFragment();
                Bundle arguments = new Bundle();
                // isFirstTime tells the OTP screen this is first-time setup.
                arguments.putBoolean("isFirstTime", true);
                newFragment.n(arguments);
                transaction = this.fragment.e().e().a();
                transaction.b(R.id.fragmentLayout, newFragment, "VerifyOTPFragment");
                transaction.a((String) null);
                transaction.b();
            }
        }
    }
}
