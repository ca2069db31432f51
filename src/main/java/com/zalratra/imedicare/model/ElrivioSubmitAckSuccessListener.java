/*
 * Handles the acknowledgement reply for an elriVio submission. Only a 204 status counts as
 * success, and anything else produces a generic error result.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.util.HashMap;

class ElrivioSubmitAckSuccessListener implements Response.Listener<NetworkResponse> {
    final ClaimRecord elrivio;
    final ResultCallback callback;

    ElrivioSubmitAckSuccessListener(ClaimRecord elrivio, ResultCallback callback) {
        this.elrivio = elrivio;
        this.callback = callback;
    }

    @Override
    public void onResponse(NetworkResponse response) {
        Log.v("Elrivio", "response success");
        Log.v("Elrivio", "response " + response);
        // Status 204 is the only success code. For example, 200 takes the error branch.
        if (response.statusCode != 204) {
            HashMap<String, String> messages = new HashMap<>();
            messages.put("Message", "Error in response data.");
            ApiResult res = new ApiResult("Elrivio", messages);
            callback.onResult(null, res);
        } else {
            // Both arguments are null, so the caller detects success from the missing error.
            callback.onResult(null, null);
        }
    }
}
