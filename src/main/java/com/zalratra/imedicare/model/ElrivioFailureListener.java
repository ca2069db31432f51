/*
 * Turns every claim request failure into an error ApiResult holding just the Volley error message,
 * which can be null. No HTTP status is passed, and the result argument is always null.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

class ElrivioFailureListener implements Response.ErrorListener {
    final ClaimRecord elrivio;
    final ResultCallback callback;

    ElrivioFailureListener(ClaimRecord elrivio, ResultCallback callback) {
        this.elrivio = elrivio;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("MHCElrivio", "response error");
        Log.e("MHCElrivio", "response " + error.getMessage());
        final HashMap<String, String> messages = new HashMap<>();
        messages.put("Message", error.getMessage());
        ApiResult errorResult = new ApiResult("MHCElrivio", messages);
        callback.onResult(null, errorResult);
    }
}
