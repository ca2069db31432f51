/*
 * Receives the clinic list body, which must be a JSON array. On success it refreshes
 * ClinicCollection's static data and the ClinicTypeSettings type list before calling back, so the
 * callback sees the new data; a parse failure calls back with an error instead.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import com.android.volley.Response;

/**
 * Handles the clinic list response. The JSON body is parsed into the shared clinic maps, and then
 * the filtered clinics go to the callback.
 */
final class ClinicCollectionSuccessListener implements Response.Listener<String> {
	final ResultCallback callback;

	ClinicCollectionSuccessListener(ResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onResponse(final String response) {
			Log.v("MHCClinicCollection", "response success");
			Log.v("MHCClinicCollection", "response "+response);
		try {
			JSONArray responseArray = new JSONArray(response);
			// parseClinics fills ClinicCollection.clinicsByType, whose keys the next line reads,
			// so the two calls must stay in this order.
			ClinicCollection.parseClinics(responseArray);
			// Every type name seen in the response becomes a selectable type. Updating the types
			// may reset the saved selected type.
			List<String> clinicTypes = new ArrayList<String>(ClinicCollection.clinicsByType.keySet());
			ClinicTypeSettings.getInstance().updateClinicTypes(clinicTypes);
		} catch (JSONException e) {
			e.printStackTrace();
			// An invalid array or a JSONException from parseClinics ends here with a null list,
			// and the return skips the success call.
			Map<String, String> jsonErrorMap = new HashMap<String, String>();
			jsonErrorMap.put("Message", "Error in response data.");
			ApiResult result = new ApiResult("MHCClinicCollection", jsonErrorMap);
			callback.onResult(null, result);
			return;
		}
		// The result passes through the type, 24-hour and area filters, so it can be empty even
		// after a successful parse.
		callback.onResult(ClinicCollection.getInstance().getClinics(), null);
	}
}
