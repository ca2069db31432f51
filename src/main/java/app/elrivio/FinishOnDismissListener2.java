package app.elrivio;

import android.content.DialogInterface;

/**
 * Dismissing the error dialog calls finish(), leaving this screen.
 */
class FinishOnDismissListener2 implements DialogInterface.OnDismissListener {
	final SubmitElrivioCallback2 callback;

	@Override
	public void onDismiss(DialogInterface dialog) {
		this.callback.parent.getActivity().finish();
	}

	FinishOnDismissListener2(SubmitElrivioCallback2 callback) {
		this.callback = callback;
	}
}
