/*
 * Handles the password-setting reply for SetPasswordFragment. onCancel shows the owner's progress
 * dialog, and onResult hides it, then either reports the error or moves on to CompleteFragment.
 */
package app.elrivio;

import android.support.v4.app.FragmentTransaction;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

class SetPasswordResponseHandler implements ResultCallback {

    final SetPasswordFragment owner;

    SetPasswordResponseHandler(SetPasswordFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onCancel() {
        owner.showProgressDialog();
    }

    @Override
    public void onResult(Object results, ApiResult errorResponse) {
        // Nothing happens unless owner.isAdded() is true.
        if (owner.isAdded()) {
            owner.hideProgressDialog();

            if (errorResponse != null) {
                String message = errorResponse.messages.get("Message");
                MessageDialog messageDialog = MessageDialog.newInstance(message);
                if (messageDialog != null) {
                    messageDialog.show(owner.getActivity().getSupportFragmentManager(), "SetPasswordFragment");
                }
                // Stores the activity title and error joined together, e.g. title T and message M
                // give "T : M".
                owner.enquiry = owner.getActivity().getTitle() + " : " + message;
            } else {
                CompleteFragment completeFragment = new CompleteFragment();
                FragmentTransaction transaction = owner.getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragmentLayout, completeFragment, "CompleteFragment");
                transaction.addToBackStack(null);
                // commitAllowingStateLoss lets the replace go through even after the activity has
                // saved its state, but the change is lost if that saved state is later restored.
                // The back-stack entry lets Back return here.
                transaction.commitAllowingStateLoss();
            }
        }
    }
}
