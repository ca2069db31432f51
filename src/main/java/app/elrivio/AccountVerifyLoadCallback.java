/*
 * Receives the login result for the verify-account screen and either finishes the flow itself or
 * chains a family load. For a dependant, or when the login failed, it picks the outcome directly
 * from the fragment's account. Otherwise it calls account.loadFamily with an
 * AccountVerifyCallback, which makes the same choice after the family arrives. onCancel shows the
 * fragment's progress, and whichever callback ends the flow dismisses it. The outcomes are
 * NeedHelpFragment, VerifyOtpFragment, CompleteFragment or an error dialog.
 */
package app.elrivio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

class AccountVerifyLoadCallback implements ResultCallback {
    /**
     * AccountVerifyCallback also reads this field through its outer reference.
     */
    final VerifyAccountFragment fragment;

    AccountVerifyLoadCallback(VerifyAccountFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * onCancel only shows the progress indicator, and the result branches later dismiss it;
     * nothing is cancelled here.
     */
    @Override
    public void onCancel() {
        fragment.showProgress();
    }

    @Override
    public void onResult(Object result, ApiResult error) {
        // Dependants skip loadFamily, and a failed login is shown here for both kinds. Otherwise
        // loadFamily's result decides.
        if (fragment.account.isDependent || error != null) {
            // All UI work is skipped when the fragment is no longer attached, because
            // getActivity() then gives no activity to build transactions on.
            if (fragment.isAdded()) {
                fragment.dismissProgress();

                boolean hasNotice = fragment.showNoticeIfAny();

                if (hasNotice) {
                    // a notice is already shown, nothing more to do
                } else if (error == null) {

                    // This is the same three-way choice as AccountVerifyCallback: a disabled login
                    // is checked first, then the OTP restriction, then completion.
                    if (fragment.account.loginEnabled.equals("N")) {
                        NeedHelpFragment nextFragment = new NeedHelpFragment();
                        FragmentTransaction fragmentTransaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.fragmentLayout, nextFragment, "AccountDisabledFragment");
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commitAllowingStateLoss();
                    } else {
                        if (fragment.account.restrictOTP) {
                            Fragment nextFragment = new VerifyOtpFragment();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isFirstTime", false);
                            nextFragment.setArguments(bundle);

                            FragmentTransaction fragmentTransaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.fragmentLayout, nextFragment, "VerifyOTPFragment");
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commitAllowingStateLoss();
                        } else {
                            CompleteFragment nextFragment = new CompleteFragment();
                            FragmentTransaction fragmentTransaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.fragmentLayout, nextFragment, "CompleteFragment");
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commitAllowingStateLoss();
                        }
                    }
                } else {
                    // The error text comes from the "Message" key, and the same string feeds both
                    // the dialog and the enquiry line.
                    String errorString = error.messages.get("Message");
                    MessageDialog messageDialog = MessageDialog.newInstance(errorString);
                    if (messageDialog != null) {
                        messageDialog.show(fragment.getActivity().getSupportFragmentManager(), "VerifyAccountFragment");
                    }
                    fragment.enquiry = fragment.getActivity().getTitle() + " : " + errorString;
                }
            }
        } else {
            // result is ignored here. This callback is passed as outer so the next stage can reach
            // the same fragment, and the progress stays up until that callback dismisses it.
            fragment.account.loadFamily(null, new AccountVerifyCallback(this));
        }
    }
}
