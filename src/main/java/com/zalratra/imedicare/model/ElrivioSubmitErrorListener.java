/*
 * Builds an error result for a failed elriVio submission. Each status-specific step can overwrite
 * the message. The order is Volley's message, then the body for 409, then a fixed text for 401,
 * then a non-empty "Message" header, then a status-code fallback.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

final class ElrivioSubmitErrorListener implements Response.ErrorListener {
    final ResultCallback callback;

    ElrivioSubmitErrorListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("Elrivio", "response error");
        Log.e("Elrivio", "response " + error.getMessage());
        HashMap<String, String> errors = new HashMap<>();
        // This is the starting message and may be null.
        errors.put("Message", error.getMessage());
        String responseData = "";
        if (error.networkResponse != null) {
            // For 409 the body is decoded as UTF-8 and passed to ClaimRecord.parseMessage, which
            // may add or replace entries in errors.
            if (error.networkResponse.statusCode == 409) {
                try {
                    responseData = new String(error.networkResponse.data, "UTF-8");
                    ClaimRecord.parseMessage(responseData, errors);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
            // This check comes after the 409 branch, so for a 401 the fixed text replaces Volley's
            // message.
            if (error.networkResponse.statusCode == 401) {
                errors.put("Message", "Password incorrect");
            }

            Map<String, String> headers = error.networkResponse.headers;
            // A non-empty header overrides everything set earlier, including the 409 and 401
            // messages.
            if (headers != null && headers.get("Message") != null && !error.networkResponse.headers.get("Message").isEmpty()) {
                errors.put("Message", error.networkResponse.headers.get("Message"));
            }
            // For example, a 500 with no header and no Volley message gives "Unable to submit
            // elriVio (Error 500)".
            if (errors.get("Message") == null) {
                errors.put("Message", "Unable to submit elriVio (Error " + error.networkResponse.statusCode + ")");
            }
        }

        // Without a network response, the message stays as Volley's and may be null.
        ApiResult errorResult = new ApiResult("Elrivio", errors);
        callback.onResult(null, errorResult);
    }
}
