/*
 * Converts a Volley error into an ApiResult that carries both a message and a status code. With a
 * response, the message is its "Message" header, which is null when the header is absent, and the
 * status is the real one. Without a response, for example after a connection failure, a fixed
 * server-issue message is paired with status 500, so callers can handle both cases by code.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

class MyAccountErrorResponseListener implements Response.ErrorListener {
    final MyAccount account;
    final ResultCallback callback;

    MyAccountErrorResponseListener(MyAccount account, ResultCallback callback) {
        this.account = account;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("MyAccount", "response error");
        Log.e("MyAccount", "response " + error.getMessage());

        Map<String, String> errorMap = new HashMap<String, String>();
        int statusCode;
        if(error.networkResponse != null) {
            errorMap.put("Message", error.networkResponse.headers.get("Message"));
            statusCode = error.networkResponse.statusCode;
        } else {
            errorMap.put("Message", "The server is currently experiencing some issues, please try again later.");
            statusCode = 500;
        }

        ApiResult result = new ApiResult("MyAccount", errorMap, statusCode);
        callback.onResult(null, result);
    }
}
