/*
 * Turns a failed benefit detail request into an ApiResult tagged "MHCBenefitBalance" and passes it
 * to the callback with null content. When the response has a body, its Message header is
 * preferred, then text chosen by status; otherwise the Volley error's own message is used.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Error handler for a benefit detail request: Message header, else 409 body, 404 or 401 text.
 */
final class BenefitBalanceErrorListener implements Response.ErrorListener {

	final ResultCallback callback;

	BenefitBalanceErrorListener(ResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Log.e("MHCBenefitBalance", "response error");
		Log.e("MHCBenefitBalance", "response " + error.getMessage());

		HashMap<String, String> messages = new HashMap<>();
		// A response with a null body also takes the else branch, even though it has a status and
		// headers.
		if (error.networkResponse != null && error.networkResponse.data != null) {
			if (error.networkResponse.headers.get("Message") != null) {
				messages.put("Message", error.networkResponse.headers.get("Message"));
			} else if (error.networkResponse.statusCode == 409) {
				try {
					// The returned map replaces messages; if decoding fails, the map stays empty.
					messages = BenefitBalanceRepository.parseResponseMessage(new String(error.networkResponse.data, "UTF-8"), messages);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else if (error.networkResponse.statusCode == 404) {
				messages.put("Message", "Record not found.");
			} else if (error.networkResponse.statusCode == 401) {
				// Any other status with a body leaves messages empty.
				messages.put("Message", "Password incorrect");
			}
		} else {
			messages.put("Message", error.getMessage());
		}

		ApiResult result = new ApiResult("MHCBenefitBalance", messages);
		callback.onResult(null, result);
	}
}
