/*
 * Handles the result of a clinic rating request and manages its progress dialog. onCancel shows
 * the dialog and onResult always dismisses it. A failure shows an alert with the error's "Message"
 * text. Success shows a thank-you alert whose Okay button closes the rating activity through
 * RatingSuccessListener.
 */
package com.zalratra.imedicare.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

import java.util.HashMap;

class RateClinicCallback implements ResultCallback {
	final ClinicRatingActivity activity;
	final ProgressDialog progressDialog;
	
	RateClinicCallback(ClinicRatingActivity activity, ProgressDialog progressDialog) {
		this.activity = activity;
		this.progressDialog = progressDialog;
	}
	
	@Override
	public void onCancel() {
		// Clinic.rate calls this before the request is sent; onResult dismisses the dialog.
		this.progressDialog.show();
	}
	
	@Override
	public void onResult(Object result, ApiResult error) {
		this.progressDialog.dismiss();

		if (error != null) {
			HashMap<String, String> messages = error.messages;

			// If the error has no "Message" entry, get returns null and the alert shows only its
			// title and button.
			AlertDialog.Builder builder = new AlertDialog.Builder(this.activity).setCancelable(false).setTitle("Fail to rate clinic").setMessage(messages.get("Message")).setPositiveButton("Okay",  null);
			builder.show();
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity).setIcon(R.drawable.ic_success).setCancelable(false).setTitle("Rate Clinic Success").setMessage("Thank you for your feedback. Your views are important to us and will help improve on our services.").setPositiveButton("Okay",  new RatingSuccessListener(this));
		builder.show();
	}
}
