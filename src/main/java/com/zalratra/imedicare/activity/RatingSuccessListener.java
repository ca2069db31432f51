/*
 * Okay handler for the rating success alert. It finishes the ClinicRatingActivity held by the
 * callback, reached through the callback's package-visible field.
 */
package com.zalratra.imedicare.activity;

import android.content.DialogInterface;

class RatingSuccessListener implements DialogInterface.OnClickListener {
	final RateClinicCallback callback;
	
	RatingSuccessListener(RateClinicCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.callback.activity.finish();
	}
}
