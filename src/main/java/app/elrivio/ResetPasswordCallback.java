/*
 * Handles the password-reset result for SetPasswordFragment. A progress dialog shows on cancel and
 * is hidden when the result arrives. An error shows the server message and stores it with the
 * activity title as the enquiry text. A success shows a non-cancelable dialog naming the email
 * address, and its Okay button is handled by SetPasswordDialogCancelListener.
 */
package app.elrivio;

import android.app.AlertDialog;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

class ResetPasswordCallback implements ResultCallback {

	final SetPasswordFragment fragment;
	
	ResetPasswordCallback(SetPasswordFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onCancel() {
		fragment.showProgressDialog();
	}

	@Override
	public void onResult(Object email, ApiResult error) {
		// Nothing is updated unless fragment.isAdded() returns true.
		if (!fragment.isAdded()) return;
		
		fragment.hideProgressDialog();
		
		// A null error is treated as success. A non-null error supplies the message that is
		// shown and stored as the enquiry text.
		if (error != null) {
			String message = error.messages.get("Message");
			// If newInstance returns null, nothing is shown, but the enquiry is still stored.
			MessageDialog dialog = MessageDialog.newInstance(message);
			if (dialog != null) {
				dialog.show(fragment.getActivity().getSupportFragmentManager(), "SetPasswordFragment");
			}
			
			// A title "Reset" and the message "Invalid email" give "Reset : Invalid email".
			fragment.enquiry = fragment.getActivity().getTitle() + " : " + message;
		} else {
			// email is shown as the address the new password was sent to.
			AlertDialog dialog = new AlertDialog.Builder(fragment.getActivity())
				.setIcon(R.drawable.ic_success)
                .setCancelable(false)
				.setTitle("Reset Password Successful")
				.setMessage("A new password has been sent to your email ("+email+").")
				.setPositiveButton("Okay", new SetPasswordDialogCancelListener(this))
				.show();
		}
	}
}
