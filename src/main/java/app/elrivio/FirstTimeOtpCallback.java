/*
 * Receives the OTP check result for VerifyOtpFragment and picks the next screen. onCancel shows
 * the fragment's progress indicator and onResult dismisses it. An error shows the server message
 * in a dialog built with a DismissListener. A success replaces the content of R.id.fragmentLayout
 * with either the first-time setup screen or the set-password screen. Both replacements go on the
 * back stack, so Back returns to OTP entry.
 */
package app.elrivio;

import android.support.v4.app.FragmentTransaction;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

/**
 * Handles the OTP verification result for VerifyOtpFragment.
 */
class FirstTimeOtpCallback implements ResultCallback {

    final VerifyOtpFragment owner;

    FirstTimeOtpCallback(VerifyOtpFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        owner.showProgress();
    }

    @Override
    public void onResult(Object result, ApiResult error) {

        // When owner.isAdded() is false the result is dropped entirely, including dismissing the
        // progress indicator.
        if(owner.isAdded()) {
            owner.dismissProgress();

            if(error != null) {
                String message = error.messages.get("Message");
                // The dialog is built with a DismissListener that holds this callback.
                MessageDialog messageDialog = MessageDialog.newInstance(message, new DismissListener(this));
                if(messageDialog != null) {
                    messageDialog.show(owner.getActivity().getSupportFragmentManager(), "VerifyOtpFragment");
                }
                // Returning here keeps an error from also moving to another screen.
                return;
            }

            // A null loginAgreementDate selects first-time setup. Any date selects the
            // set-password screen.
            if(owner.account.loginAgreementDate == null) {
                PasswordSetupFragment passwordSetupFragment = new PasswordSetupFragment();
                FragmentTransaction transaction = owner.getActivity().getSupportFragmentManager().beginTransaction();
                // The tag is "FirstTimeSetupFragment", not the class name. Lookups by tag must use
                // that string.
                transaction.replace(R.id.fragmentLayout, passwordSetupFragment, "FirstTimeSetupFragment");
                transaction.addToBackStack(null);
                // commitAllowingStateLoss lets the replace go through even after the activity has
                // saved its state, but the change can be lost if the activity is later restored.
                transaction.commitAllowingStateLoss();
            }
            else {
                SetPasswordFragment fragment = new SetPasswordFragment();
                FragmentTransaction transaction = owner.getActivity().getSupportFragmentManager().beginTransaction();
                // Tagged with the class name, unlike the first-time branch.
                transaction.replace(R.id.fragmentLayout, fragment, "SetPasswordFragment");
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
            }
        }

    }
}
