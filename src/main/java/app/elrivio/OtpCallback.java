package app.elrivio;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.C;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.activity.SetupAccountActivity;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

/**
 * Handles the OTP verification result, with four outcomes: error, welcome back, first-time setup,
 * or relogin/OTP prompt.
 */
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
        // Nothing happens when owner.D() is false, not even dismissing the progress dialog.
        if (owner.D()) {
            owner.dismissProgress();
            if (error != null) {
                String msg = (String) error.messages.get("Message");
                // Closing the error dialog clears the OTP fields for another try.
                Object dialog = MessageDialog.newInstance(msg, new DismissRetryListener(this));
                if (dialog != null) {
                    ((MessageDialog) dialog).a(owner.e().e(), "VerifyOtpFragment");
                }
            } else if (owner.isWelcomeBack) {
                // The dialog cannot be cancelled, so Okay, which logs out and finishes, is the
                // only way to close it.
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(owner.e())
                                .setIcon(R.drawable.ic_success)
                                .setCancelable(false)
                                .setTitle("Welcome")
                                .setMessage("Setup is complete. You may start using the App.")
                                .setPositiveButton("Okay", new LogoutClickListener(this));
                builder.show();

                // Receivers match on this exact action string, so its spelling must stay as is.
                Intent intent = new Intent("NOTIFICATION_SUBCRIBE_TO_CHANNEL");
                a.b.g.a.e.a(owner.e()).a(intent);
            } else if (!SetupAccountActivity.isRelogin && !SetupAccountActivity.isOtpPrompt) {
                CompleteFragment completeFragment = new CompleteFragment();
                C transaction = owner.e().e().a();
                transaction.b(R.id.fragmentLayout, completeFragment, "CompleteFragment");
                transaction.a((String) null);
                transaction.b();
            } else {
                owner.account.logout();
                owner.e().finish();
            }
        }
    }
}
