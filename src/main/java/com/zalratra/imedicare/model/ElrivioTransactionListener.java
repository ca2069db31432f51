/*
 * Parses a successful transaction reply and passes its transaction number string to the callback.
 * A body that is not valid JSON produces a generic error result.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class ElrivioTransactionListener implements Response.Listener<String> {
    final ResultCallback callback;

    ElrivioTransactionListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        ClaimRecord result = null;
        ApiResult res = null;
        Log.v("Elrivio", "response success");
        Log.v("Elrivio", "response " + response);

        try {
            result = new ClaimRecord();
            JSONObject responseObj = new JSONObject(response);
            // optString returns an empty string when "transactionNo" is missing, so such a reply
            // still counts as success.
            result.transactionNo = responseObj.optString("transactionNo");
        } catch (JSONException e) {
            e.printStackTrace();
            HashMap<String, String> messages = new HashMap<>();
            messages.put("Message", "Error in response data.");
            ApiResult errorResult = new ApiResult("Elrivio", messages);
            callback.onResult(null, errorResult);
            return;
        }

        // Only the number string is sent, not the ClaimRecord. res is always null on this path.
        callback.onResult(result.transactionNo, res);
    }
}
