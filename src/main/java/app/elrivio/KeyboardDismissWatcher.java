/*
 * Handles text changes by testing otp4. When otp4 is empty, focus steps back to otp3. When otp4
 * holds text, focus stays on otp4 and the soft keyboard is hidden.
 */
package app.elrivio;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class KeyboardDismissWatcher implements TextWatcher {
    final VerifyOtpFragment fragment;
    final View view;

    KeyboardDismissWatcher(VerifyOtpFragment verifyOtpFragment, View view) {
        this.fragment = verifyOtpFragment;
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (this.fragment.otp4.length() == 0) {
            this.fragment.otp3.requestFocus();
        } else {
            // The window token of the view passed to the constructor tells the input method
            // service which window's keyboard to hide. Flag 0 asks for no special hide behaviour.
            // getActivity() must be non-null here, so the fragment has to be attached.
            this.fragment.otp4.requestFocus();
            ((InputMethodManager) this.fragment.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(this.view.getWindowToken(), 0);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
