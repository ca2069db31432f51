/*
 * Reports a failed claim status request by copying the HTTP status code and the "Message" header
 * into the messages map, not into the ApiResult's own code.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

class ElrivioStatusErrorListener implements Response.ErrorListener {
    final ClaimRecord elrivio;
    final ResultCallback callback;

    ElrivioStatusErrorListener(ClaimRecord elrivio, ResultCallback callback) {
        this.elrivio = elrivio;
        this.callback = callback;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("MHCElrivio", "response error");
        Log.e("MHCElrivio", "response " + error.getMessage());

        final HashMap<String, String> messages = new HashMap<>();
        // Without a network response the map stays empty, so the callback gets an error result
        // with no message.
        if (error.networkResponse != null) {
            Log.e("MHCElrivio", "response " + error.networkResponse.headers.get("Message"));
            // The code is stored as a decimal string, so a 404 arrives as "404".
            messages.put("StatusCode", String.valueOf(error.networkResponse.statusCode));
            messages.put("Message", error.networkResponse.headers.get("Message"));
        }

        ApiResult errorResult = new ApiResult("MHCElrivio", messages);
        callback.onResult(null, errorResult);
    }
}
