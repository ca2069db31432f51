/*
 * Builds the error result for a failed claim update request and passes it to the callback with a
 * null value. The message comes from a Message header, a 409 body parsed by
 * ClaimRecord.parseMessage, fixed 401 text, or Volley's own message when there is no response
 * body.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Error handler for a claim request. A Message header wins over a 409 body, and a 401 then
 * replaces either with fixed text.
 */
class ElrivioUpdateErrorListener implements Response.ErrorListener {
    final ClaimRecord elrivio;
    final ResultCallback callback;

    ElrivioUpdateErrorListener(ClaimRecord elrivio, ResultCallback callback){
        this.elrivio = elrivio;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("Elrivio", "response error");
        Log.e("Elrivio", "response " + error.getMessage());
        HashMap<String, String> errors = new HashMap<>();
        // Holds the decoded body only on the 409 path.
        String responseData = "";
        // With no response or body, only Volley's own message is available, and it may be null.
        if (error.networkResponse != null && error.networkResponse.data != null) {
            if (error.networkResponse.headers.get("Message") != null) {
                errors.put("Message", error.networkResponse.headers.get("Message"));
            } else {
                // Other statuses without a header leave errors empty.
                if (error.networkResponse.statusCode == 409) {
                    try {
                        responseData = new String(error.networkResponse.data, "UTF-8");
                        // parseMessage writes straight into errors, so nothing else needs to be
                        // copied afterwards.
                        ClaimRecord.parseMessage(responseData, errors);
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is a charset every Java platform supports, so in practice this
                        // catch only logs.
                        e.printStackTrace();
                    }
                }
            }

            // This runs after the header check, so it overwrites any server message.
            if (error.networkResponse.statusCode == 401) {
                errors.put("Message", "Password incorrect");
            }
        } else {
            // Without a body even a 401 lands here, so it gets Volley's message instead of the
            // password text.
            errors.put("Message", error.getMessage());
        }

        // errors may be empty here, e.g. for a 500 with a body and no header.
        ApiResult errorResult = new ApiResult("Elrivio", errors);
        callback.onResult(null, errorResult);
    }
}
