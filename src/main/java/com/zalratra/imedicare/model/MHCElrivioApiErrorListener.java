/*
 * Builds an error ApiResult for a ResultCallback from a Volley error. It checks the same header
 * and status cases as MHCElrivioApiErrorHandler but in a different order, so the final message can
 * differ for the same error.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

class MHCElrivioApiErrorListener implements Response.ErrorListener {
    final ClaimRecord claim;
    final ResultCallback callback;

    MHCElrivioApiErrorListener(ClaimRecord claim, ResultCallback callback) {
        this.claim = claim;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("MHCElrivio", "response error");
        Log.e("MHCElrivio", "response " + error.getMessage());

        // Unlike the sibling handler, the map starts empty. A response with a body, no Message
        // header and a status other than 401 or 409 (for example 500) produces an ApiResult with
        // an empty map.
        Map<String, String> errorMap = new HashMap<String, String>();

        // Response details are used only when there is a response and it has a body. Otherwise the
        // error's own message is used.
        if(error.networkResponse != null && error.networkResponse.data != null) {
            if (error.networkResponse.headers.get("Message") != null) {
                errorMap.put("Message", error.networkResponse.headers.get("Message"));
            } else if(error.networkResponse.statusCode == 409) {
                try {
                    String body = new String(error.networkResponse.data, "UTF-8");
                    ClaimRecord.parseMessage(body, errorMap);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // This runs after the header and 409 checks, so a 401 always ends with "Password
            // incorrect", even if a Message header was set first.
            if (error.networkResponse.statusCode == 401)
                errorMap.put("Message", "Password incorrect");
        } else {
            errorMap.put("Message", error.getMessage());
        }

        ApiResult result = new ApiResult("MHCElrivio", errorMap);
        callback.onResult(null, result);
    }
}
