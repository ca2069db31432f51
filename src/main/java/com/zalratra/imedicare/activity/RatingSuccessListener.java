package com.zalratra.imedicare.activity;

import android.content.DialogInterface;

/**
 * Closes the rating activity once the user taps Okay on the success dialog.
 */
class RatingSuccessListener implements android.content.DialogInterface.OnClickListener {
	final RateClinicCallback callback;
	
	RatingSuccessListener(RateClinicCallback paramRateClinicCallback) {
		this.callback = paramRateClinicCallback;
	}
	
	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		this.callback.activity.finish();
	}
}
