/*
 * Reports any Volley error to a FileCallback as an ApiResult that holds only the error's message.
 * No status code, header or body is looked at.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

class MHCElrivioErrorCallbackListener implements Response.ErrorListener {
    final ClaimRecord claim;
    final FileCallback callback;

    MHCElrivioErrorCallbackListener(ClaimRecord claim, FileCallback callback) {
        this.claim = claim;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("MHCElrivio", "response error");
        Log.e("MHCElrivio", "response " + error.getMessage());
        Map<String,String> errorMap = new HashMap<String, String>();
        errorMap.put("Message", error.getMessage());
        ApiResult result = new ApiResult("MHCElrivio", errorMap);
        // Object, path and name are all null, so the receiver can tell failure from success only
        // by the non-null ApiResult.
        callback.onResult(null, null, null, result);
    }
}
