/*
 * Turns a Volley error into an ApiResult tagged "MyAccount" and passes it to the callback as
 * onResult(null, result). The status code travels inside the result.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles errors exactly like MyAccountErrorListener. With a network response, it reports its
 * status and the "Message" header; otherwise 500 with a fixed retry text.
 */
class MyAccountFailureListener implements Response.ErrorListener {
	final MyAccount account;
	final ResultCallback callback;

	MyAccountFailureListener(MyAccount account, ResultCallback callback) {
		this.account = account;
		this.callback = callback;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Log.e("MyAccount", "response error");
		Log.e("MyAccount", "response " + error.getMessage());

		Map<String, String> jsonErrorMap = new HashMap<String, String>();
		int statusCode;
		if (error.networkResponse != null) {
			// Map.get returns null when the response headers carry no "Message", so the result can
			// hold a null message.
			jsonErrorMap.put("Message", error.networkResponse.headers.get("Message"));
			statusCode = error.networkResponse.statusCode;
		} else {
			jsonErrorMap.put("Message", "The server is currently experiencing some issues, please try again later.");
			statusCode = 500;
		}
		ApiResult result = new ApiResult("MyAccount", jsonErrorMap, statusCode);

		// The data argument is always null here; callers must read the outcome from the ApiResult.
		callback.onResult(null, result);
	}
}
