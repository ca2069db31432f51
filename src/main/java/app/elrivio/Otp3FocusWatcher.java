/*
 * Moves focus between VerifyOtpFragment's OTP boxes while the third box is edited, so typing a
 * digit moves forward and deleting it steps back. It checks the box's length, not the changed
 * text, and acts only in onTextChanged.
 */
package app.elrivio;

import android.text.Editable;
import android.text.TextWatcher;

class Otp3FocusWatcher implements TextWatcher {
    final VerifyOtpFragment fragment;

    Otp3FocusWatcher(VerifyOtpFragment verifyOtpFragment) {
        this.fragment = verifyOtpFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Runs on every change. An empty otp3 sends focus back to otp2; any content moves focus on
        // to otp4.
        if (this.fragment.otp3.length() == 0) {
            this.fragment.otp2.requestFocus();
        } else {
            this.fragment.otp4.requestFocus();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
