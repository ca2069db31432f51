/*
 * Handles the confirm button of a rating dialog. When the shared account has no company set (null
 * or empty), it opens the email form for a result first; otherwise it submits the rating at once.
 */
package com.zalratra.imedicare.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalratra.imedicare.model.MyAccount;

class ClinicRatingEmailListener implements DialogInterface.OnClickListener 
{
	ClinicRatingActivity activity;
	
	ClinicRatingEmailListener(final ClinicRatingActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		if (MyAccount.getInstance().company == null || MyAccount.getInstance().company.equals(""))
		{
			Intent editEmailIntent = new Intent(activity, EmailFormActivity.class);
			editEmailIntent.putExtra("account", MyAccount.getInstance());
			editEmailIntent.putExtra("purpose", "Email Rating");
			// The rating is not submitted on this branch; the form's result comes back to the
			// activity under request code 300.
			activity.startActivityForResult(editEmailIntent, 300);
		}
		else
		{	
			activity.submitRating();
		}
	}

}
