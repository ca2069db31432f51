/*
 * Handles the reply to an OTP send request for VerifyOtpFragment. On error it shows the server's
 * "Message" text in a dialog; on success it clears the OTP inputs, starts the countdown and
 * confirms with a snackbar. Nothing is done once the fragment is no longer added, because its
 * activity and views are then unavailable.
 */
package app.elrivio;

import android.support.design.widget.Snackbar;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

class OtpSentCallback implements ResultCallback {
    final VerifyOtpFragment fragment;

    OtpSentCallback(VerifyOtpFragment verifyOtpFragment) {
        this.fragment = verifyOtpFragment;
    }

    @Override
    public void onCancel() {
        this.fragment.showProgress();
    }

    @Override
    public void onResult(Object result, ApiResult error) {
        if (this.fragment.isAdded()) {
            this.fragment.dismissProgress();
            if (error != null) {
                MessageDialog dialog = MessageDialog.newInstance(error.messages.get("Message"));
                if (dialog != null) {
                    dialog.show(this.fragment.getActivity().getSupportFragmentManager(), "VerifyOtpFragment");
                }

                return;
            }

            this.fragment.clearOtpFields();
            this.fragment.startCountdown();
            Snackbar.make(this.fragment.scrollView, "An OTP code has been sent to your email address.", Snackbar.LENGTH_LONG).show();
        }
    }
}
