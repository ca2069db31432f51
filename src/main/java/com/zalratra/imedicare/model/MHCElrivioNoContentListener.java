/*
 * Counts a raw network response as success only when its status is 204 No Content, and then
 * reports a null object and a null error. Any other status, such as a 200 with a body, becomes an
 * ApiResult with a generic message. Either way the ResultCallback is called exactly once.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

class MHCElrivioNoContentListener implements Response.Listener<NetworkResponse> {
    final ClaimRecord claim;
    final ResultCallback callback;

    MHCElrivioNoContentListener(ClaimRecord claim, ResultCallback callback) {
        this.claim = claim;
        this.callback = callback;
    }

    @Override
    public void onResponse(NetworkResponse response) {
        Log.v("MHCElrivio", "response success");
        Log.v("MHCElrivio", "response " + response);

        if (response.statusCode != 204) {
            Map<String, String> errorMap = new HashMap<String, String>();
            errorMap.put("Message", "Error in response data.");
            ApiResult result = new ApiResult("MHCElrivio", errorMap);
            callback.onResult(null, result);
            return;
        }
        callback.onResult(null, null);
    }
}
