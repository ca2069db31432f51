/*
 * Handles the reply to AccountDetailsFragment's request and picks the next screen. An error shows
 * the server's message in a dialog and stores it, prefixed with the activity title, in enquiry. A
 * loginEnabled of "N" moves to NeedHelpFragment, and any other value moves to VerifyOtpFragment
 * marked as a first-time run. Nothing happens once the fragment is no longer added.
 */
package app.elrivio;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.Fragment;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

class VerifyNavigationCallback implements ResultCallback {
    final AccountDetailsFragment fragment;

    VerifyNavigationCallback(AccountDetailsFragment accountDetailsFragment) {
        this.fragment = accountDetailsFragment;
    }

    @Override
    public void onCancel() {
        this.fragment.showProgress();
    }

    @Override
    public void onResult(Object result, ApiResult error) {
        if (this.fragment.isAdded()) {
            this.fragment.hideProgress();
            Fragment newFragment;
            FragmentTransaction transaction;
            if (error != null) {
                String message = error.messages.get("Message");
                MessageDialog dialog = MessageDialog.newInstance(message);
                if (dialog != null) {
                    dialog.show(this.fragment.getActivity().getSupportFragmentManager(), "FirstTimeEmailSetupFragment");
                }

                this.fragment.enquiry = this.fragment.getActivity().getTitle() + " : " + message;
            } else if (this.fragment.account.loginEnabled.equals("N")) {
                newFragment = new NeedHelpFragment();
                transaction = this.fragment.getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragmentLayout, newFragment, "AccountDisabledFragment");
                // Both screen changes go on the back stack so Back returns to the account details.
                // commitAllowingStateLoss lets them commit even when the reply arrives after the
                // activity has saved its state.
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
            } else {
                newFragment = new VerifyOtpFragment();
                Bundle arguments = new Bundle();
                arguments.putBoolean("isFirstTime", true);
                newFragment.setArguments(arguments);
                transaction = this.fragment.getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragmentLayout, newFragment, "VerifyOTPFragment");
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
            }
        }
    }
}
