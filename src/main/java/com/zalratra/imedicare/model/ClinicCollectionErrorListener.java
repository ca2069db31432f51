/*
 * Turns a failed clinic list request into an ApiResult tagged MHCClinicCollection holding one
 * Message entry and passes it on with a null list. The text is chosen in order: a Message header,
 * then the HTTP status, and a generic retry text when there is no usable response.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Always reports a null clinic list with an error result. Only the message text varies.
 */
final class ClinicCollectionErrorListener implements Response.ErrorListener {
	final ResultCallback callback;

	ClinicCollectionErrorListener(ResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
			Log.e("MHCClinicCollection", "response error");
			Log.e("MHCClinicCollection", "response " + error.getMessage());
			Log.e("MHCClinicCollection", "networkResponse" + error.networkResponse);
		// Holds exactly one Message entry on every path before the callback.
		Map<String, String> jsonErrorMap = new HashMap<String, String>();
		// Without a network response or its body, this skips straight to the generic retry message below.
		if (error.networkResponse != null && error.networkResponse.data != null) {
			try {
				Log.e("MHCClinicCollection", "error.networkResponse.statusCode "+error.networkResponse.statusCode);
				// The body is decoded as UTF-8 before the branches, though only the 403 branch
				// uses it.
				String responseData = new String(error.networkResponse.data, "UTF-8");
				// A "Message" header wins. Otherwise a status of 403 shows the raw
				// body, and 404 shows a fixed text.
				if (error.networkResponse.headers.get("Message") != null) {
					jsonErrorMap.put("Message", error.networkResponse.headers.get("Message"));
				} else if (error.networkResponse.statusCode == 403) {
					Log.e("MHCClinicCollection", "responseData "+responseData);
					jsonErrorMap.put("Message", responseData);
				} else if (error.networkResponse.statusCode == 404) {
					jsonErrorMap.put("Message", "Unable to retrieve clinics.");
				} else if (error.networkResponse.statusCode == 300) {
					// Several member records: the list screen registers the chosen one and fetches again.
					jsonErrorMap.put("Message", "300");
				} else {
					// Any other code without a "Message" header gets the generic retry text.
					jsonErrorMap.put("Message", "Unable to retrieve clinics, please try again later.");
				}
				// Returns here so that the generic message below cannot overwrite the chosen one.
				ApiResult result = new ApiResult("MHCClinicCollection", jsonErrorMap);
				callback.onResult(null, result);
				return;
			} catch (UnsupportedEncodingException exception) {
				exception.printStackTrace();
			} catch (NullPointerException exception) {
				exception.printStackTrace();
			}
		}
		// Reached with no response, no body, or after a caught exception.
		jsonErrorMap.put("Message", "Unable to retrieve clinics, please try again later.");
		ApiResult result = new ApiResult("MHCClinicCollection", jsonErrorMap);
		callback.onResult(null, result);
	}
}
