/*
 * Handles a failed maintenance request by logging it and calling back with a null value and an
 * ApiResult tagged MHCMaintenance.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Reports a failed maintenance request with Volley's message, which may be null.
 */
final class MaintenanceErrorListener implements Response.ErrorListener {

	final ResultCallback callback;

	MaintenanceErrorListener(ResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Log.e("MHCMaintenance", "response error");
		Log.e("MHCMaintenance", "response " + error.getMessage());

		// No message map is built here; the VolleyError itself goes to ApiResult.
		callback.onResult(null, new ApiResult("MHCMaintenance", error));
	}
}
