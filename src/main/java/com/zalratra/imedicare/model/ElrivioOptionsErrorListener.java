/*
 * Builds the error result for a failed options request, starting from a fixed benefits text and
 * replacing it from the network response when there is one.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

/**
 * Error listener for the elrivio options request. It always reports a null value together with an
 * ApiResult.
 */
final class ElrivioOptionsErrorListener implements Response.ErrorListener {
	final ResultCallback callback;
	
	ElrivioOptionsErrorListener(ResultCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		Log.e("MHCElrivioOptions", "response error");
		Log.e("MHCElrivioOptions", "response " + error.getMessage());

		HashMap<String, String> messages = new HashMap<>();
		// This default stays for a timeout, a lost connection, or any status other than 401
		// without a Message header, e.g. a 500 with no header.
		messages.put("Message", "Unable to retrieve benefits.");

		// A Message header sent by the server takes priority over the 401 text. Without a network
		// response, the default text stays.
		if (error.networkResponse != null) {
			if(error.networkResponse.headers.get("Message") != null){
				messages.put("Message", error.networkResponse.headers.get("Message"));
			}
			else if(error.networkResponse.statusCode == 401){
				messages.put("Message", "Password incorrect");
			}
		}

		// Tagged with the same MHCElrivioOptions name that the log lines use.
		ApiResult results = new ApiResult("MHCElrivioOptions", messages);

		callback.onResult(null, results);
	}
	
}
