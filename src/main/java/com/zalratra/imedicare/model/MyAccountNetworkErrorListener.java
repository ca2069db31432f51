/*
 * Wraps a Volley error as an ApiResult with a status code for a ResultCallback. When a response
 * exists, its "Message" header (possibly null) and its status are used. When there is none, a
 * fixed server-issue text and status 500 stand in, so the error always carries a code.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

class MyAccountNetworkErrorListener implements Response.ErrorListener {
    final MyAccount account;
    final ResultCallback callback;

    MyAccountNetworkErrorListener(MyAccount account, ResultCallback callback) {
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
