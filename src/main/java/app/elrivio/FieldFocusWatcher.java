/*
 * Moves focus between the OTP entry fields of the verify fragment each time the watched text
 * changes.
 */
package app.elrivio;

import android.text.Editable;
import android.text.TextWatcher;

class FieldFocusWatcher implements TextWatcher {
    final VerifyOtpFragment fragment;

    FieldFocusWatcher(VerifyOtpFragment verifyOtpFragment) {
        this.fragment = verifyOtpFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The check reads otp2, whatever field this watcher is attached to: when otp2 is empty,
        // focus goes back to otp1, otherwise it moves on to otp3.
        if (this.fragment.otp2.length() == 0) {
            this.fragment.otp1.requestFocus();
        } else {
            this.fragment.otp3.requestFocus();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
