/*
 * Reports the outcome of an account delete request. A 204 status counts as success and calls back
 * with two nulls. Any other status, even another 2xx one, yields an error ApiResult with a fixed
 * message.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.util.HashMap;

class AccountDeleteAckListener implements Response.Listener<NetworkResponse>{
    final MyAccount account;
    final ResultCallback callback;

    AccountDeleteAckListener(MyAccount account, ResultCallback callback) {
        this.account = account;
        this.callback = callback;
    }

    @Override
    public void onResponse(NetworkResponse response) {
        Log.v("MyAccount", "response success");
        Log.v("MyAccount", "response " + response);
        // A null result together with a null error is how success reaches the callback.
        if (response.statusCode == 204) {
            callback.onResult(null, null);
        } else {
            HashMap<String, String> messages = new HashMap<>();
            messages.put("Message","Error in response data.");
            ApiResult errorResult = new ApiResult("MyAccount", messages);
            callback.onResult(null, errorResult);
        }
    }
}
