/*
 * After a successful reload, saves the MyAccount singleton. If the holder fragment is still
 * attached, it then refreshes the activity's options menu and shows the selected fragment again.
 */
package app.elrivio;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.model.ResultCallback;

class ReloadCallback implements ResultCallback {
	final ElrivioHolderFragment presenter;

	ReloadCallback(final ElrivioHolderFragment presenter) {
		this.presenter = presenter;
	}
	
	@Override
	public void onResult(Object result, final ApiResult error) {
		// A non-null error is a failure, so nothing is saved or shown.
		if (error != null) return;
		MyAccount.getInstance().save();
		// getActivity returns null once the fragment is detached, so the UI steps are skipped
		// then.
		if (presenter.isAdded()) {
			presenter.getActivity().supportInvalidateOptionsMenu();
			presenter.showSelectedFragment();
		}
	}

	@Override
	public void onCancel() {
	}
}
