/*
 * Handles the family-members request for SubmitElrivioFragment. It shows the progress dialog on
 * cancel and dismisses it on any result. On success, familyLoaded decides whether record details
 * load as well.
 */
package app.elrivio;

import android.app.ProgressDialog;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

/**
 * An error shows the "Message" text in a dialog that finishes the screen on dismiss. A success
 * fills the claimants.
 */
class CompanyFamilyCallback implements ResultCallback {
	final SubmitElrivioFragment parent;
	final ProgressDialog progressDialog;

	@Override
	public void onCancel() {
		progressDialog.show();
	}

	@Override
	public void onResult(Object result, ApiResult error) {
		progressDialog.dismiss();
		if (error != null) {
			// The tag passed to show is "SubmitElrivioFragment". newInstance may return null, so
			// the call to show is guarded.
			MessageDialog dialog = MessageDialog.newInstance(
					error.messages.get("Message"),
					new FamilyLoadFinishListener(this));
			if (dialog != null) {
				dialog.show(
						parent.getActivity().getSupportFragmentManager(),
						"SubmitElrivioFragment");
			}
		} else {
			parent.populateClaimants(result);
			// Record details load only from the second success on, since the flag is set true
			// after the first.
			if (parent.familyLoaded) {
				parent.loadRecordDetails();
			}
			parent.familyLoaded = true;
		}
	}

	CompanyFamilyCallback(SubmitElrivioFragment parent,
			ProgressDialog progressDialog) {
		this.parent = parent;
		this.progressDialog = progressDialog;
	}
}
