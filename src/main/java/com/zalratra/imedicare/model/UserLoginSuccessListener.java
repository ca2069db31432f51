/*
 * Applies the "user" object of a login response to the account through applyJson, then passes
 * account.attributes to the callback.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class UserLoginSuccessListener implements Response.Listener<String> {
    final MyAccount account;
    final ResultCallback callback;

    UserLoginSuccessListener(MyAccount account, ResultCallback callback) {
        this.account = account;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            Log.v("MyAccount", "response success");
            Log.v("MyAccount", "response " + response);

            JSONObject data = new JSONObject(response);

            // A body that is not a JSON object, or that lacks a "user" object, throws here. That
            // skips applyJson and reports a fixed error message instead.
            JSONObject user = data.getJSONObject("user");
            account.applyJson(user);
        } catch (JSONException e) {
            e.printStackTrace();
            HashMap<String, String> messages = new HashMap<>();
            messages.put("Message","Error in response data.");
            ApiResult errorResult = new ApiResult("MyAccount", messages);
            callback.onResult(null, errorResult);
            return;
        }
        // Success passes the account's attribute map with a null error.
        callback.onResult(account.attributes, null);
    }
}
