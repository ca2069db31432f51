/*
 * Handles a Volley response to an account update in which only HTTP 204 No Content counts as
 * success. Any other status, including 200 with a body, sends a generic "Error in response data."
 * result with a null value. A 204 calls back with both arguments null, so a null result marks
 * success.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import java.util.HashMap;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

class AccountUpdateAckListener implements Response.Listener<NetworkResponse> {

    final MyAccount session;
    final ResultCallback callback;

    AccountUpdateAckListener(MyAccount session, ResultCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    @Override
    public void onResponse(NetworkResponse response) {
        Log.v("MyAccount", "response success");
        Log.v("MyAccount", "response " + response);

        // Exact match: 200 or 201 still take the error branch.
        if (response.statusCode != 204) {
            HashMap<String, String> err = new HashMap<>();
            err.put("Message", "Error in response data.");
            ApiResult result = new ApiResult("MyAccount", err);
            this.callback.onResult(null, result);
        } else {
            this.callback.onResult(null, null);
        }
    }
};
