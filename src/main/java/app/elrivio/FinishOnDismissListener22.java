package app.elrivio;

import android.content.DialogInterface;

/**
 * Dismissing the family-load error dialog calls finish(), leaving the screen.
 */
class FinishOnDismissListener22 implements DialogInterface.OnDismissListener {
	final FamilyLoadCallback callback;

	@Override
	public void onDismiss(DialogInterface dialog) {
		this.callback.parent.getActivity().finish();
	}

	FinishOnDismissListener22(FamilyLoadCallback callback) {
		this.callback = callback;
	}
}
