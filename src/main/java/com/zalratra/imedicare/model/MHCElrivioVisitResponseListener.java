/*
 * Parses a JSON response into a ClaimRecord obtained from ElrivioRepository and passes that record
 * to a ResultCallback. The record is found by the request's visitNo parameter when it is present,
 * otherwise by the transactionNo in the response. Malformed JSON, a visitNo that is not a String,
 * or a failure inside fromJson all become one generic error result.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class MHCElrivioVisitResponseListener implements Response.Listener<String> {
    final ClaimRecord claim;
    final Map visitParams;
    final ResultCallback callback;

    MHCElrivioVisitResponseListener(ClaimRecord claim, Map visitParams, ResultCallback callback) {
        this.claim = claim;
        this.visitParams = visitParams;
        this.callback = callback;
    }

    @Override
    public void onResponse(String body) {
        Log.v("MHCElrivio", "response success");
        Log.v("MHCElrivio", "response " + body);

        ClaimRecord newClaim = null;
        try {
            JSONObject responseData = new JSONObject(body);
            // visitParams are the caller's request parameters. When a visitNo was sent, the lookup
            // key comes from the request and not from the reply.
            if(visitParams.get("visitNo") != null) {
                newClaim = ElrivioRepository.getOrCreateVisit((String) visitParams.get("visitNo"));
            } else {
                newClaim = ElrivioRepository.getOrCreateRecord(responseData.optString("transactionNo"));
            }
            newClaim.fromJson(responseData);
        } catch (Exception e) {
            // Catching Exception also covers a ClassCastException from the visitNo cast and a
            // NullPointerException when visitParams is null.
            e.printStackTrace();

            Map<String, String> errorMap = new HashMap<String, String>();
            errorMap.put("Message", "Error in response data.");
            ApiResult result = new ApiResult("MHCElrivio", errorMap);
            callback.onResult(null, result);
            return;
        }

        // Reached only when the lookup and fromJson have both succeeded. The filled record is
        // returned as the result object.
        callback.onResult(newClaim, null);
    }
}
