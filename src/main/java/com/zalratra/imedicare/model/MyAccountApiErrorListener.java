/*
 * Converts a Volley error from an account request into an ApiResult tagged "MyAccount" for a
 * ResultCallback. When a response with a body exists, only a 409 fills the map, through
 * MyAccount.parseMessage on the UTF-8 body; any other status leaves the map empty. With no
 * response or no body, a fixed try-again message is used instead.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

class MyAccountApiErrorListener implements Response.ErrorListener {
    final MyAccount account;
    final ResultCallback callback;

    MyAccountApiErrorListener(MyAccount account, ResultCallback callback) {
        this.account = account;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("MyAccount", "response error");
        Log.e("MyAccount", "response " + error.getMessage());

        Map<String, String> errorMap = new HashMap<String, String>();
        if(error.networkResponse != null && error.networkResponse.data != null) {
            Log.e("MyAccount", "error.networkResponse.statusCode " + error.networkResponse.statusCode);
            // Stays null if UTF-8 decoding fails, and is then passed as null to parseMessage for a
            // 409.
            String responseData = null;
            try {
                responseData = new String(error.networkResponse.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if(error.networkResponse.statusCode == 409) {
                // Unlike the MHCElrivio listeners, this calls parseMessage on the account
                // instance, not statically.
                account.parseMessage(responseData, errorMap);
            }
        } else {
            errorMap.put("Message","Please try again later. If the problem persists, please contact us via email or phone.");
        }

        ApiResult result = new ApiResult("MyAccount", errorMap);
        callback.onResult(null, result);
    }
}
