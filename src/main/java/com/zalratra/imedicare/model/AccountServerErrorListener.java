package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

/**
 * Forwards the server's status code. The message comes from the "Message" response header, which
 * is null when that header is absent.
 */
class AccountServerErrorListener implements Response.ErrorListener {
    final MyAccount account;
    final ResultCallback callback;

    AccountServerErrorListener(MyAccount account, ResultCallback callback) {
        this.account = account;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("MyAccount", "response error");
        Log.e("MyAccount", "response " + error.getMessage());
        final HashMap<String, String> messages = new HashMap<>();
        int responseCode;

        if (error.networkResponse != null) {
            messages.put("Message", error.networkResponse.headers.get("Message"));
            responseCode = error.networkResponse.statusCode;
        } else {
            // With no response at all, a fixed message and status 500 are reported so callers
            // always get a code.
            messages.put("Message", "The server is currently experiencing some issues, please try again later.");
            responseCode = 500;
        }
        ApiResult errorResult = new ApiResult("MyAccount", messages, responseCode);
        callback.onResult(null, errorResult);
    }
}
