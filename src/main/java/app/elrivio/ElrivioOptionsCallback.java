/*
 * Handles the options request for SubmitElrivioFragment. It shows the progress dialog on cancel
 * and dismisses it when any result arrives. An error ends in a dialog whose dismissal finishes the
 * screen, and a success refills currencyList.
 */
package app.elrivio;

import android.app.ProgressDialog;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ElrivioOptions;
import com.zalratra.imedicare.model.ResultCallback;

/**
 * On both paths, showBenefitNotice() is checked first. When it returns true, nothing else happens:
 * no error dialog and no list update.
 */
class ElrivioOptionsCallback implements ResultCallback {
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
			if (parent.showBenefitNotice()) {
				return;
			}

			// The dialog shows the server's "Message" text and finishes the screen when dismissed.
			MessageDialog dialog = MessageDialog.newInstance(
					error.messages.get("Message"),
					new OptionsLoadFinishListener(this));

			if (dialog != null) {
				dialog.show(
						parent.getActivity().getSupportFragmentManager(),
						"SubmitElrivioFragment");
			}
		} else {

			if (parent.showBenefitNotice()) {
				return;
			}

			// The cast throws ClassCastException unless result is an ElrivioOptions. The list
			// below is filled from the static ElrivioOptions.clinics.
			ElrivioOptions options = (ElrivioOptions) result;
			// Replaces the whole currency list, then notifies its adapter.
			parent.currencyList.clear();
			parent.currencyList.addAll(ElrivioOptions.clinics);
			parent.currencyAdapter.notifyDataSetChanged();
		}
	}

	ElrivioOptionsCallback(SubmitElrivioFragment parent,
			ProgressDialog progressDialog) {
		this.parent = parent;
		this.progressDialog = progressDialog;
	}
}
