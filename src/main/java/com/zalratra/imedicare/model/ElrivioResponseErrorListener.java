/*
 * Turns a failed claim request into an error ApiResult and prefers a message supplied by the
 * server. When a response with a body exists, the status code travels with the result; otherwise
 * only the Volley error message is sent.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

class ElrivioResponseErrorListener implements Response.ErrorListener {
    final ClaimRecord elrivio;
    final ResultCallback callback;

    ElrivioResponseErrorListener(ClaimRecord elrivio, ResultCallback callback) {
        this.elrivio = elrivio;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("MHCElrivio", "response error");
        Log.e("MHCElrivio", "response " + error.getMessage());
        final HashMap<String, String> messages = new HashMap<>();

        if (error.networkResponse != null && error.networkResponse.data != null) {
            // The "Message" header wins, and the body is read only when that header is missing.
            if (error.networkResponse.headers.get("Message") != null) {
                messages.put("Message", error.networkResponse.headers.get("Message"));
            } else {
                // A 409 body is decoded as UTF-8 and parsed by ClaimRecord.parseMessage into the
                // map. Any other status without the header leaves the map empty but still passes
                // the code.
                if (error.networkResponse.statusCode == 409) {
                    try {
                        String responseData = new String(error.networkResponse.data, "UTF-8");
                        ClaimRecord.parseMessage(responseData, messages);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            ApiResult errorResult = new ApiResult("MHCElrivio", messages, error.networkResponse.statusCode);
            callback.onResult(null, errorResult);
        } else {
            // A missing response or a null body falls back to the Volley message with no status
            // code.
            messages.put("Message", error.getMessage());
            ApiResult errorResult = new ApiResult("MHCElrivio", messages);
            callback.onResult(null, errorResult);
        }
    }
}
