/*
 * Passes every Volley error to a ResultCallback with a null object and an ApiResult that holds
 * only the error's message. It does not distinguish between response or status cases.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

class MHCElrivioErrorListener implements Response.ErrorListener {
    final ClaimRecord claim;
    final ResultCallback callback;

    MHCElrivioErrorListener(ClaimRecord claim, ResultCallback callback) {
        this.claim = claim;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("MHCElrivio", "response error");
        Log.e("MHCElrivio", "response " + error.getMessage());
        Map<String,String> errorMap = new HashMap<String, String>();
        errorMap.put("Message", error.getMessage());
        ApiResult result = new ApiResult("MHCElrivio", errorMap);
        // The callback receives a null object, so callers must check the ApiResult to see that the
        // request failed.
        callback.onResult(null, result);
    }
}
