/*
 * Turns a failed account request into an error ApiResult for the callback, always with a null
 * first argument. A 409 response body is decoded as UTF-8 and handed to account.parseMessage to
 * fill the messages map. With no response or no body, a fixed message is used instead.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

class AccountConflictErrorListener implements Response.ErrorListener {
    final MyAccount account;
    final ResultCallback callback;

    AccountConflictErrorListener(MyAccount account, ResultCallback callback) {
        this.account = account;
        this.callback = callback;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("MyAccount", "response error");
        Log.e("MyAccount", "response " + error.getMessage());
        final HashMap<String, String> messages = new HashMap<>();
        if (error.networkResponse != null && error.networkResponse.data != null) {
            int responseCode = error.networkResponse.statusCode;
            // Only 409 is parsed here, so any other status that has a body leaves the map empty
            // and the result carries no message.
            if (responseCode == 409) {
                try {
                    String responseData = new String(error.networkResponse.data, "UTF-8");
                    account.parseMessage(responseData, messages);
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            messages.put("Message","Unable to retrieve family members.");
        }
        ApiResult errorResult = new ApiResult("MyAccount", messages);
        callback.onResult(null, errorResult);
    }
}
