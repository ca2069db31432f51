/*
 * After a successful password change, applies the returned user object to the shared MyAccount,
 * stores the request's newPassword value as its encryptedPassword, saves the account and then
 * reports success. If the response is not JSON or has no user object, the later steps are skipped
 * and a generic error is reported instead.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class MyAccountPasswordChangeListener implements Response.Listener<String> {
    final MyAccount account;
    final JSONObject requestBody;
    final ResultCallback callback;

    MyAccountPasswordChangeListener(MyAccount account, JSONObject requestBody, ResultCallback callback) {
        this.account = account;
        this.requestBody = requestBody;
        this.callback = callback;
    }

    @Override
    public void onResponse(String body) {
        try {
            Log.v("MyAccount", "response success");
            Log.v("MyAccount", "response " + body);

            JSONObject responseData = new JSONObject(body);
            JSONObject userData = responseData.getJSONObject("user");
            // Runs after getJSONObject has succeeded, so a response without "user" leaves the
            // account and its stored password unchanged.
            MyAccount.getInstance().applyJson(userData);
            MyAccount.getInstance().encryptedPassword = requestBody.optString("newPassword");
            MyAccount.getInstance().save();

        } catch (JSONException e) {
            e.printStackTrace();

            Map<String, String> errorMap = new HashMap<String, String>();
            errorMap.put("Message", "Error in response data.");
            ApiResult result = new ApiResult("MyAccount", errorMap);
            callback.onResult(null, result);
            return;
        }

        // Success is reported outside the try and only after save, so every path calls the
        // callback exactly once.
        callback.onResult(null, null);
    }
}
