/*
 * Dismiss listener for the dialog built in ElrivioOptionsCallback. It reaches the activity through
 * that callback's parent fragment, which must still be attached, or getActivity returns null.
 */
package app.elrivio;

import android.content.DialogInterface;

/**
 * Dismissing the options-load error dialog calls finish(), leaving the screen.
 */
class OptionsLoadFinishListener implements DialogInterface.OnDismissListener {
	final ElrivioOptionsCallback callback;

	@Override
	public void onDismiss(DialogInterface dialog) {
		this.callback.parent.getActivity().finish();
	}

	OptionsLoadFinishListener(ElrivioOptionsCallback callback) {
		this.callback = callback;
	}
}
