/*
 * Dialog button handler that cancels, rather than just dismisses, the dialog whose button was
 * clicked.
 */
package com.zalratra.imedicare.activity;

import android.content.DialogInterface;

class ContactUsCancelListener implements DialogInterface.OnClickListener
{

	ContactUsCancelListener(ContactUsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
	final ContactUsActivity activity;
}
