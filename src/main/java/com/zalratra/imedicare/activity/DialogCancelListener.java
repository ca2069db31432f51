/*
 * Dialog button handler that cancels the dialog it was clicked in, whatever button was pressed.
 */
package com.zalratra.imedicare.activity;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener
{
	final MaintenanceAlertCallback owner;
	
	DialogCancelListener(MaintenanceAlertCallback owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}

}
