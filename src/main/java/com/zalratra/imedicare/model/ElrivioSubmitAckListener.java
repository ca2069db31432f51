/*
 * Treats an acknowledgement response as success only when its status is 204. Any other status
 * becomes an error result.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.util.HashMap;

class ElrivioSubmitAckListener implements Response.Listener<NetworkResponse> {
    final ClaimRecord elrivio;
    final ResultCallback callback;

    ElrivioSubmitAckListener(ClaimRecord elrivio, ResultCallback callback) {
        this.elrivio = elrivio;
        this.callback = callback;
    }

    @Override
    public void onResponse(NetworkResponse response) {
        Log.v("Elrivio", "response success");
        Log.v("Elrivio", "response " + response);
        // A 200 or other 2xx code that is not 204 is still reported as an error with a generic
        // message.
        if (response.statusCode!=204){
            HashMap<String, String> messages = new HashMap<>();
            messages.put("Message", "Error in response data.");
            ApiResult res = new ApiResult("Elrivio", messages);
            callback.onResult(null, res);
        }
        else {
            // Success carries no data. Callers must treat a null error as the success signal.
            callback.onResult(null, null);
        }
    }
}
