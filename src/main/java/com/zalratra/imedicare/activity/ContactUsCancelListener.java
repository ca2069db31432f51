package com.zalratra.imedicare.activity;

import android.content.DialogInterface;

/**
 * A dialog button handler that simply cancels its dialog.
 */
class ContactUsCancelListener implements DialogInterface.OnClickListener
{

	ContactUsCancelListener(ContactUsActivity paramContactUsActivity)
	{
		activity = paramContactUsActivity;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		paramDialogInterface.cancel();
	}
	final ContactUsActivity activity;
}
