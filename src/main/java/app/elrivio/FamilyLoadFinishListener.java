package app.elrivio;

import android.content.DialogInterface;

/**
 * Dismissing the error dialog calls finish(), leaving this screen.
 */
class FamilyLoadFinishListener implements DialogInterface.OnDismissListener {
	final SubmitElrivioCallback2 callback;

	@Override
	public void onDismiss(DialogInterface dialog) {
		this.callback.parent.getActivity().finish();
	}

	FamilyLoadFinishListener(SubmitElrivioCallback2 callback) {
		this.callback = callback;
	}
}
