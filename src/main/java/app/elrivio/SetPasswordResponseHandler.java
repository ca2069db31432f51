package app.elrivio;

import android.support.v4.app.FragmentTransaction;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

/**
 * Handles the set-password result.
 */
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
        // Nothing happens unless owner.D() is true.
        if (owner.D()) {
            owner.hideProgressDialog();

            // On error, shows the message and stores "title : message" in enquiry.
            if (errorResponse != null) {
                String message = errorResponse.messages.get("Message");
                MessageDialog messageDialog = MessageDialog.newInstance(message);
                if (messageDialog != null) {
                    messageDialog.a(owner.e().e(), "SetPasswordFragment");
                }
                owner.enquiry = owner.e().getTitle() + " : " + message;
            } else {
                // On success, moves on to CompleteFragment, tagged "CompleteFragment".
                CompleteFragment completeFragment = new CompleteFragment();
                FragmentTransaction transaction = owner.e().e().a();
                transaction.b(R.id.fragmentLayout, completeFragment, "CompleteFragment");
                transaction.a((String) null);
                transaction.b();
            }
        }
    }
}
