/*
 * Takes the result of the family load started by AccountVerifyLoadCallback and moves the
 * verify-account flow to its next screen. It reaches the account and views only through the outer
 * callback's fragment, so it shares that fragment's state. With no notice and no error,
 * loginEnabled "N" opens NeedHelpFragment, restrictOTP opens VerifyOtpFragment, and otherwise
 * CompleteFragment is opened. An error shows a MessageDialog and records an enquiry string. The
 * branching repeats AccountVerifyLoadCallback.onResult, so the two must be changed together to
 * keep the flow the same.
 */
package app.elrivio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ProfileCallback;

class AccountVerifyCallback implements ProfileCallback {
    /**
     * Gives access to the verify fragment whose account, progress indicator and enquiry field this
     * callback uses.
     */
    final AccountVerifyLoadCallback outer;

    AccountVerifyCallback(AccountVerifyLoadCallback outer) {
        this.outer = outer;
    }

    /**
     * result and isRawFamily are not read; only error and the fragment's account fields decide
     * what happens next.
     */
    @Override
    public void onResult(Object result, boolean isRawFamily, ApiResult error) {
        // The whole result is dropped when isAdded() is false, so no views or transactions are touched.
        if (outer.fragment.isAdded()) {
            outer.fragment.dismissProgress();

            // When showNoticeIfAny returns true, a notice is already on screen, and it takes
            // precedence over both the success and the error branches.
            boolean hasNotice = outer.fragment.showNoticeIfAny();

            if (hasNotice) {
                // a notice is already shown, nothing more to do
            } else if (error == null) {

                // Only the exact string "N" counts as disabled; any other value, such as "Y" or
                // "n", goes on to the OTP check.
                if (outer.fragment.account.loginEnabled.equals("N")) {
                    NeedHelpFragment fragment = new NeedHelpFragment();
                    FragmentTransaction fragmentTransaction = outer.fragment.getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragmentLayout, fragment, "AccountDisabledFragment");
                    fragmentTransaction.addToBackStack(null);
                    // commitAllowingStateLoss does not throw if the activity has already saved its
                    // state, but the change may then be lost on restore; the back stack entry lets
                    // Back return to the verify screen.
                    fragmentTransaction.commitAllowingStateLoss();
                } else {
                    if (outer.fragment.account.restrictOTP) {
                        Fragment fragment = new VerifyOtpFragment();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isFirstTime", false);
                        fragment.setArguments(bundle);

                        FragmentTransaction fragmentTransaction = outer.fragment.getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.fragmentLayout, fragment, "VerifyOTPFragment");
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commitAllowingStateLoss();
                    } else {
                        CompleteFragment fragment = new CompleteFragment();
                        FragmentTransaction fragmentTransaction = outer.fragment.getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.fragmentLayout, fragment, "CompleteFragment");
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                }
            } else {
                // The server text under the "Message" key is used for both the dialog and the
                // enquiry, and it is null when that key is absent.
                String errorString = error.messages.get("Message");
                MessageDialog messageDialog = MessageDialog.newInstance(errorString);
                // A dialog is shown only when newInstance returns one.
                if (messageDialog != null) {
                    messageDialog.show(outer.fragment.getActivity().getSupportFragmentManager(), "VerifyAccountFragment");
                }
                // The enquiry becomes the activity title and the error joined by " : ", for
                // example "Verify Account : Invalid NRIC".
                outer.fragment.enquiry = outer.fragment.getActivity().getTitle() + " : " + errorString;
            }
        }
    }

    @Override
    public void onCancel() {}
}
