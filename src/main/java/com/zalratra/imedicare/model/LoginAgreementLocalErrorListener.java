/*
 * Reports a failed login agreement request to the callback with a null value and an ApiResult
 * tagged MyAccount that carries both the Message text and an HTTP status code.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import java.util.HashMap;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class LoginAgreementLocalErrorListener implements Response.ErrorListener {

    final MyAccount session;
    final ResultCallback callback;

    LoginAgreementLocalErrorListener(MyAccount session, ResultCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("MyAccount", "response error");
        Log.e("MyAccount", "response " + error.getMessage());


        // A raw HashMap, so any value type could be stored; only strings or null are put into it
        // here.
        HashMap map = new HashMap();
        int code;
        // A timeout or lost connection has no response, so code 500 and a generic message are
        // used.
        if (error.networkResponse != null) {
            // The message is read from a response header named Message and is null when the server
            // sends none.
            map.put("Message", error.networkResponse.headers.get("Message"));
            code = error.networkResponse.statusCode;
        } else {
            map.put("Message", "The server is currently experiencing some issues, please try again later.");
            code = 500;
        }

        // This three-argument ApiResult also carries the code, e.g. 401 from the server or 500
        // when there was no response.
        ApiResult result = new ApiResult("MyAccount", map, code);
        this.callback.onResult(null, result);
    }
};
