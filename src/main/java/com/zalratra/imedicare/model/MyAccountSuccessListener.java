package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Success reaches the callback as onResult(null, null). Any other status becomes an error
 * ApiResult that carries no status code.
 */
class MyAccountSuccessListener implements Response.Listener<NetworkResponse> {
	final MyAccount account;
	final ResultCallback callback;

	MyAccountSuccessListener(MyAccount account, ResultCallback callback) {
		this.account = account;
		this.callback = callback;
	}

	@Override
	public void onResponse(NetworkResponse response) {
		Log.v("MyAccount", "response success");
		Log.v("MyAccount", "response " + response);
		// only 204 No Content counts as success
		if (response.statusCode != 204) {
			Map<String, String> jsonErrorMap = new HashMap<String, String>();
			jsonErrorMap.put("Message", "Error in response data.");
			ApiResult result = new ApiResult("MyAccount", jsonErrorMap);
			callback.onResult(null, result);
			return;
		}
		callback.onResult(null, null);
	}
}
