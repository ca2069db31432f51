package app.elrivio;

import android.content.DialogInterface;

class CancelDialogListener2 implements DialogInterface.OnClickListener {

	final SubmitElrivioFragment dialogHost;

	CancelDialogListener2(final SubmitElrivioFragment host) {
		this.dialogHost = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cancelling rather than dismissing also fires any cancel listener on the dialog.
		dialog.cancel();
	}

}
