/*
 * Turns a Volley error into an ApiResult tagged "MHCElrivio" and passes it to a ResultCallback
 * with a null object. The message starts as the error's own text. A "Message" response header, a
 * fixed 401 text, or fields parsed from a 409 body may then replace it. The claim is stored at
 * construction, but onErrorResponse does not read it.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

class MHCElrivioApiErrorHandler implements Response.ErrorListener {
    final ClaimRecord claim;
    final ResultCallback callback;

    MHCElrivioApiErrorHandler(ClaimRecord claim, ResultCallback callback) {
        this.claim = claim;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("MHCElrivio", "response error");
        Log.e("MHCElrivio", "response " + error.getMessage());

        Map<String, String> errorMap = new HashMap<String, String>();
        errorMap.put("Message", error.getMessage());

        if(error.networkResponse != null) {
            // Here a "Message" header takes priority over the 401 text, unlike in
            // MHCElrivioApiErrorListener.
            if (error.networkResponse.headers.get("Message") != null) {
                errorMap.put("Message", error.networkResponse.headers.get("Message"));
            } else if(error.networkResponse.statusCode == 401) {
                errorMap.put("Message", "Password incorrect");
            } else if(error.networkResponse.statusCode == 409) {
                // A 409 body is decoded as UTF-8, and ClaimRecord.parseMessage fills the map from
                // it. If decoding fails, the map keeps the error's own message put in earlier.
                try {
                    String body = new String(error.networkResponse.data, "UTF-8");
                    ClaimRecord.parseMessage(body, errorMap);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        ApiResult result = new ApiResult("MHCElrivio", errorMap);
        // This is called once for every error, and the result object is always null, so receivers
        // detect failure through the ApiResult.
        callback.onResult(null, result);
    }
}
