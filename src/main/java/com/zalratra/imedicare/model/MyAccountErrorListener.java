package com.zalratra.imedicare.model;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports every failure as an ApiResult with a status code.
 */
class MyAccountErrorListener implements c.a.a.q.a_2 {
	final MyAccount account;
	final ResultCallback callback;

	MyAccountErrorListener(MyAccount account, ResultCallback callback) {
		this.account = account;
		this.callback = callback;
	}

	@Override
	public void a(c.a.a.v error) {
		Log.e("MyAccount", "response error");
		Log.e("MyAccount", "response " + error.getMessage());

		Map<String, String> jsonErrorMap = new HashMap<String, String>();
		int statusCode;
		if (error.a != null) {
			// Both the code and the "Message" entry come from error.a. The message may be null if
			// error.a.c lacks it.
			jsonErrorMap.put("Message", error.a.c.get("Message"));
			statusCode = error.a.a;
		} else {
			// Without error.a, the result carries status 500 and a fixed retry text.
			jsonErrorMap.put("Message", "The server is currently experiencing some issues, please try again later.");
			statusCode = 500;
		}
		ApiResult result = new ApiResult("MyAccount", jsonErrorMap, statusCode);

		callback.onResult(null, result);
	}
}
