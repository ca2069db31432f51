/*
 * Parses a user-details response, merges its nested "user" object into the shared MyAccount, and
 * passes the account's attributes to the callback. If the body or the "user" key cannot be parsed,
 * the callback gets a generic error result instead.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class AccountUserListener implements Response.Listener<String> {
    final MyAccount account;
    final ResultCallback callback;

    AccountUserListener(MyAccount account, ResultCallback callback){
        this.account = account;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            Log.v("MyAccount", "response success");
            Log.v("MyAccount", "response " + response);

            JSONObject responseData = new JSONObject(response);
            // getJSONObject throws when "user" is missing or not an object. That lands in the
            // catch below, so a reply without a user block becomes an error.
            JSONObject responseUserData = responseData.getJSONObject("user");

            account.applyJson(responseUserData);
        } catch (JSONException e) {
            e.printStackTrace();
            HashMap<String, String> messages = new HashMap<>();
            messages.put("Message", "Error in response data.");
            ApiResult res = new ApiResult("MyAccount", messages);
            callback.onResult(null, res);
            return;
        }
        // The caller receives account.attributes as updated by applyJson, not the raw JSON.
        callback.onResult(account.attributes, null);
    }
}
