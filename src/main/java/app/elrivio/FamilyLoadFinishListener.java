/*
 * Dismiss listener for the family-load error dialog. It reaches the activity through the
 * callback's parent fragment, which must still be attached, or getActivity returns null.
 */
package app.elrivio;

import android.content.DialogInterface;

/**
 * Dismissing the error dialog calls finish(), leaving this screen.
 */
class FamilyLoadFinishListener implements DialogInterface.OnDismissListener {
	final CompanyFamilyCallback callback;

	@Override
	public void onDismiss(DialogInterface dialog) {
		this.callback.parent.getActivity().finish();
	}

	FamilyLoadFinishListener(CompanyFamilyCallback callback) {
		this.callback = callback;
	}
}
