/*
 * Handles the set-password result for PasswordSetupFragment. onCancel shows its progress dialog,
 * and onResult hides it. Then it either shows the server message and records it as the enquiry
 * text, or moves on to CompleteFragment.
 */
package app.elrivio;

import android.support.v4.app.FragmentTransaction;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

class PasswordCallback
    implements ResultCallback {
  final PasswordSetupFragment owner;

  PasswordCallback(
      PasswordSetupFragment fragment) {
    owner = fragment;
  }

  @Override
  public void onCancel() {
    owner.showProgress();
  }

  @Override
  public void onResult(Object result, ApiResult error) {
    // Results are dropped when owner.isAdded() is false, including the error dialog.
    if (owner.isAdded()) {
      owner.hideProgress();
      if (error != null) {
        String message = error.messages.get("Message");
        MessageDialog dialog = MessageDialog.newInstance(message);
        if (dialog != null) {
          dialog.show(owner.getActivity().getSupportFragmentManager(), "FirstTimeSetupFragment");
        }
        // Example: with the title Password Setup and message X, enquiry becomes "Password Setup :
        // X", which the email-help link then carries.
        owner.enquiry = owner.getActivity().getTitle() + " : " + message;
      } else {
        CompleteFragment completeFragment = new CompleteFragment();
        FragmentTransaction transaction = owner.getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentLayout, completeFragment, "CompleteFragment");
        transaction.addToBackStack(null);
        // The swap is added to the back stack, so Back returns to the password screen.
        transaction.commitAllowingStateLoss();
      }
    }

  }
}
