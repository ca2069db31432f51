/*
 * Turns a failed account request into an error result for the callback. The message comes from the
 * server's "Message" header, or a fixed text when no HTTP response arrived. The result never
 * carries account data.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

class AccountErrorFallbackListener implements Response.ErrorListener {
    final MyAccount account;
    final ResultCallback callback;

    AccountErrorFallbackListener(MyAccount account, ResultCallback callback) {
        this.account = account;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("MyAccount", "response error");
        Log.e("MyAccount", "response " + error.getMessage());
        HashMap<String, String> errors = new HashMap<>();
        // 500 is kept only when Volley has no network response, for example on a timeout or lost
        // connection; otherwise the real status code replaces it.
        int code = 500;
        if (error.networkResponse != null) {
            // If the header is absent, the stored message is null.
            errors.put("Message", error.networkResponse.headers.get("Message"));
            code = error.networkResponse.statusCode;
        } else {
            errors.put("Message", "The server is currently experiencing some issues, please try again later.");
        }
        ApiResult errorResult = new ApiResult("MyAccount", errors, code);
        callback.onResult(null, errorResult);
    }
}
