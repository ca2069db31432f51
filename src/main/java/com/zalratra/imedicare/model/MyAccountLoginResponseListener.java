/*
 * Reads the email field from a login response and hands it to a ResultCallback as the result
 * object. Malformed JSON or a missing email field gives a generic "Error in response data." result
 * instead.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class MyAccountLoginResponseListener implements Response.Listener<String> {
    final MyAccount account;
    final ResultCallback callback;

    MyAccountLoginResponseListener(MyAccount account, ResultCallback callback) {
        this.account = account;
        this.callback = callback;
    }

    @Override
    public void onResponse(String body) {
        try {
            Log.v("MyAccount", "response success");
            Log.v("MyAccount", "response " + body);

            JSONObject responseData = new JSONObject(body);
            // The callback is inside the try, but onResult cannot throw the checked JSONException,
            // so a parse failure is the only way into the catch.
            callback.onResult(responseData.getString("email"), null);

        } catch (JSONException e) {
            e.printStackTrace();

            Map<String, String> errorMap = new HashMap<String, String>();
            errorMap.put("Message", "Error in response data.");
            ApiResult result = new ApiResult("MyAccount", errorMap);
            callback.onResult(null, result);
        }
    }
}
