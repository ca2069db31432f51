package com.zalratra.imedicare.model;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Always reports a null clinic list with an error result. Only the message text varies.
 */
final class ClinicCollectionErrorListener2 implements c.a.a.q.a_2 {
	final ResultCallback callback;

	ClinicCollectionErrorListener2(ResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public void a(c.a.a.v error) {
			Log.e("MHCClinicCollection", "response error");
			Log.e("MHCClinicCollection", "response " + error.getMessage());
			Log.e("MHCClinicCollection", "networkResponse" + error.a);
		Map<String, String> jsonErrorMap = new HashMap<String, String>();
		// Without error.a or its body b, this skips straight to the generic retry message below.
		if (error.a != null && error.a.b != null) {
			try {
				Log.e("MHCClinicCollection", "error.networkResponse.statusCode "+error.a.a);
				String responseData = new String(error.a.b, "UTF-8");
				// A "Message" value in error.a.c wins. Otherwise error.a.a of 403 shows the raw
				// body, and 404 shows a fixed text.
				if (error.a.c.get("Message") != null) {
					jsonErrorMap.put("Message", error.a.c.get("Message"));
				} else if (error.a.a == 403) {
					Log.e("MHCClinicCollection", "responseData "+responseData);
					jsonErrorMap.put("Message", responseData);
				} else if (error.a.a == 404) {
					jsonErrorMap.put("Message", "Unable to retrieve clinics.");
				}
				// Any other code without a "Message" entry still returns here with an empty map.
				// The generic text below is not used for it.
				ApiResult result = new ApiResult("MHCClinicCollection", jsonErrorMap);
				callback.onResult(null, result);
				return;
			} catch (UnsupportedEncodingException exception) {
				exception.printStackTrace();
			} catch (NullPointerException exception) {
				exception.printStackTrace();
			}
		}
		jsonErrorMap.put("Message", "Unable to retrieve clinics, please try again later.");
		ApiResult result = new ApiResult("MHCClinicCollection", jsonErrorMap);
		callback.onResult(null, result);
	}
}
