/*
 * Handles a failed benefit balance list request. It builds a message map from the response and
 * reports it as an ApiResult tagged "MHCBenefitBalanceCollec" through MedicalClaimCallback's
 * four-argument onResult. Unlike the detail listener, it never reads the Message header.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

final class BenefitBalanceListErrorListener implements Response.ErrorListener {
	
	final MedicalClaimCallback callback;
	
	BenefitBalanceListErrorListener(MedicalClaimCallback callback){
		this.callback = callback;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		Log.e("MHCBenefitBalanceCollec", "response error");
		Log.e("MHCBenefitBalanceCollec", "response " + error.getMessage());

		HashMap<String, String> messages = new HashMap<>();
		// Order matters: a 404 or 401 overwrites any message parsed from a 409 body. Other status
		// codes leave the map empty, so ApiResult fills in its default text.
		if (error.networkResponse != null && error.networkResponse.data != null) {
			if (error.networkResponse.statusCode == 409) {
					try {
						// The map returned by parseResponseMessage replaces messages.
						messages = BenefitBalanceRepository.parseResponseMessage(new String(error.networkResponse.data, "UTF-8"), messages);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
			}

			if (error.networkResponse.statusCode == 404) {
				// A 404 gives the literal message "404", not readable text.
				messages.put("Message", "404");
			}
			
			if(error.networkResponse.statusCode == 401){
				messages.put("Message", "Password incorrect");
			}
			
		} else {
			// getMessage may be null, and ApiResult then substitutes the timeout text.
			messages.put("Message", error.getMessage());
		}

		ApiResult results = new ApiResult("MHCBenefitBalanceCollec", messages);
		// Only the fourth argument carries data; the first three are always null here.
		callback.onResult(null, null, null, results);
	}
	
}
