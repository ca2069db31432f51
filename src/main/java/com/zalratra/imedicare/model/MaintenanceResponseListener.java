/*
 * Parses a successful maintenance reply into the shared MaintenanceNotice and calls back once. On
 * success it passes back the notice instance. If the body is not a JSON object or parsing throws,
 * it passes back null with an "Error in response data." result.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;

import java.util.HashMap;

import org.json.JSONObject;

final class MaintenanceResponseListener implements Response.Listener<String> {

	final ResultCallback callback;
	
	MaintenanceResponseListener(ResultCallback callback){
		this.callback = callback;
	}
	
	@Override
	public void onResponse(String response) {
		Log.v("MHCMaintenance", "response success");
		Log.v("MHCMaintenance", "response " + response);

		try {
			JSONObject jsonResponse = new JSONObject(response);
			MaintenanceNotice.parse(jsonResponse);
		} catch (Exception e) {
			e.printStackTrace();

			HashMap<String, String> error = new HashMap<>();
			error.put("Message", "Error in response data.");
			final ApiResult result = new ApiResult("MHCMaintenance", error);
			callback.onResult(null, result);

			return;
		}

		callback.onResult(MaintenanceNotice.getInstance(), null);
	}
	
}
