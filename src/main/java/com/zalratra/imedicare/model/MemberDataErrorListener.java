/*
 * Turns a failed member-data request into an error ApiResult. When the response has a JSON body,
 * its "code" field becomes the result code and a fixed message is used. Any failure to read or
 * parse the body falls back to code 500 and a contact-us message.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class MemberDataErrorListener implements Response.ErrorListener {
    final MyAccount account;
    final ResultCallback callback;

    MemberDataErrorListener(MyAccount account, ResultCallback callback) {
        this.account = account;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("MyAccount", "response error");
        Log.e("MyAccount", "response " + error.getMessage());
        final HashMap<String, String> messages = new HashMap<>();

        try {
            // This line throws NullPointerException when there is no network response, which sends
            // control to the 500 fallback below.
            Log.e("MyAccount", "error.networkResponse.statusCode " + error.networkResponse.statusCode);
            String responseData = new String(error.networkResponse.data, "UTF-8");
            JSONObject jsonObject = new JSONObject(responseData);
            // The code comes from the body, not from the HTTP status. optInt gives 0 when "code"
            // is missing or not numeric, so {} yields code 0.
            int code = jsonObject.optInt("code");
            messages.put("Message","Failed to retrieve member data");
            ApiResult errorResult = new ApiResult("MyAccount", messages, code);
            callback.onResult(null, errorResult);
        } catch (UnsupportedEncodingException | NullPointerException | JSONException e) {
            e.printStackTrace();
            messages.put("Message","Please try again later. If the problem persists, please contact us via email or phone.");
            ApiResult errorResult = new ApiResult("MyAccount", messages, 500);
            callback.onResult(null, errorResult);
        }
    }
}
