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
    public void onResult(Object sender, ApiResult error) {
        if (this.fragment.D()) {
            this.fragment.dismissProgress();
            // The countdown restarts only after a successful send.
            if (error != null) {
                MessageDialog dialog = MessageDialog.newInstance(error.messages.get("Message"));
                if (dialog != null) {
                    dialog.a(this.fragment.e().e(), "VerifyOtpFragment");
                }

                return;
            }

            this.fragment.clearOtpFields();
            this.fragment.startCountdown();
            Snackbar.a(this.fragment.scrollView, "An OTP code has been sent to your email address.", 0).k();
        }
    }
}
