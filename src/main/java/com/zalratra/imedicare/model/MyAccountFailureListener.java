package com.zalratra.imedicare.model;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles errors exactly like MyAccountErrorListener. With error.a present, it reports error.a.a
 * and the "Message" entry; otherwise 500 with a fixed retry text.
 */
class MyAccountFailureListener implements c.a.a.q.a_2 {
	final MyAccount account;
	final ResultCallback callback;

	MyAccountFailureListener(MyAccount account, ResultCallback callback) {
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
			jsonErrorMap.put("Message", error.a.c.get("Message"));
			statusCode = error.a.a;
		} else {
			jsonErrorMap.put("Message", "The server is currently experiencing some issues, please try again later.");
			statusCode = 500;
		}
		ApiResult result = new ApiResult("MyAccount", jsonErrorMap, statusCode);

		callback.onResult(null, result);
	}
}
