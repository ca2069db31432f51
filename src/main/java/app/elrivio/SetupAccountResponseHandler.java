/*
 * Handles the account-setup reply for SetPasswordFragment. onCancel shows the owner's progress
 * dialog, and onResult hides it, then shows any error or routes a successful account onward. On
 * success, loginEnabled and restrictOTP choose between the help screen, OTP verification, or
 * making the account current and closing the activity.
 */
package app.elrivio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

class SetupAccountResponseHandler implements ResultCallback {

    final SetPasswordFragment owner;

    SetupAccountResponseHandler(SetPasswordFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onCancel() {
        owner.showProgressDialog();
    }

    @Override
    public void onResult(Object results, ApiResult errorResponse) {
        // Nothing happens, not even hiding the progress dialog, unless owner.isAdded() is true.
        if (owner.isAdded()) {
            owner.hideProgressDialog();

            if (errorResponse != null) {
                String message = errorResponse.messages.get("Message");
                MessageDialog messageDialog = MessageDialog.newInstance(message);
                if (messageDialog != null) {
                    messageDialog.show(owner.getActivity().getSupportFragmentManager(), "SetPasswordFragment");
                }
                // Keeps the activity title and error joined, e.g. title T and message M give "T :
                // M".
                owner.enquiry = owner.getActivity().getTitle() + " : " + message;
            } else {
                // account.loginEnabled must be non-null here. "N" leads to NeedHelpFragment, and
                // the return skips the OTP and finish steps.
                if (owner.account.loginEnabled.equals("N")) {
                    NeedHelpFragment accountDisabledFragment = new NeedHelpFragment();
                    FragmentTransaction transaction = owner.getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragmentLayout, accountDisabledFragment, "AccountDisabledFragment");
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                    return;
                }

                if (owner.account.restrictOTP) {
                    Fragment verifyOtpFragment = new VerifyOtpFragment();
                    Bundle bundle = new Bundle();
                    // With false, VerifyOtpFragment submits through verifyOtp rather than
                    // verifyFirstTimeOtp.
                    bundle.putBoolean("isFirstTime", false);
                    verifyOtpFragment.setArguments(bundle);
                    FragmentTransaction transaction = owner.getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragmentLayout, verifyOtpFragment, "VerifyOTPFragment");
                    transaction.addToBackStack(null);
                    // commitAllowingStateLoss lets the replace go through after the state is
                    // saved, but the change is lost if that state is restored.
                    transaction.commitAllowingStateLoss();
                } else {
                    // Without an OTP step, the account becomes current and the setup activity
                    // closes.
                    owner.account.makeCurrent();
                    owner.getActivity().finish();
                }
            }
        }
    }
}
