package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports every failure as an ApiResult with a status code.
 */
class MyAccountErrorListener implements Response.ErrorListener {
	final MyAccount account;
	final ResultCallback callback;

	MyAccountErrorListener(MyAccount account, ResultCallback callback) {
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
			// Both the code and the "Message" entry come from the network response. The message may be null
			// if its headers lack it.
			jsonErrorMap.put("Message", error.networkResponse.headers.get("Message"));
			statusCode = error.networkResponse.statusCode;
		} else {
			// Without a network response, the result carries status 500 and a fixed retry text.
			jsonErrorMap.put("Message", "The server is currently experiencing some issues, please try again later.");
			statusCode = 500;
		}
		ApiResult result = new ApiResult("MyAccount", jsonErrorMap, statusCode);

		callback.onResult(null, result);
	}
}
