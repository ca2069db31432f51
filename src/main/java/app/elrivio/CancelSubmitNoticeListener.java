package app.elrivio;

import android.content.DialogInterface;

/**
 * Button handler for a notice dialog shown from SubmitElrivioFragment; a click only cancels the
 * dialog and reads nothing from the host.
 */
class CancelSubmitNoticeListener implements DialogInterface.OnClickListener {

	final SubmitElrivioFragment dialogHost;

	CancelSubmitNoticeListener(final SubmitElrivioFragment host) {
		this.dialogHost = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cancelling rather than dismissing also fires any cancel listener on the dialog.
		dialog.cancel();
	}

}
