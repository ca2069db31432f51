/*
 * Handles the options response: the body must be a JSON object, which ElrivioOptions loads into
 * its shared instance before the callback is called.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Loads the options response into ElrivioOptions; the result is the shared instance.
 */
final class ElrivioOptionsSuccessListener implements Response.Listener<String> {
	final ResultCallback callback;

	ElrivioOptionsSuccessListener(ResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onResponse(String response) {
		Log.v("MHCElrivioOptions", "response success");
		Log.v("MHCElrivioOptions", "response " + response);

		try {
			ElrivioOptions.loadOptions(new JSONObject(response));
		} catch (Exception e) {
			e.printStackTrace();

			HashMap<String, String> messages = new HashMap<>();
			messages.put("Message", "Error in response data.");
			ApiResult result = new ApiResult("MHCElrivioOptions", messages);
			callback.onResult(null, result);
			return;
		}

		// Reached only after loadOptions has returned normally.
		callback.onResult(ElrivioOptions.getInstance(), null);
	}
}
