/*
 * Reports success for any string response by calling the ResultCallback with a null object and a
 * null error. The body is only logged and never parsed, so an unexpected body still counts as
 * success.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;

class MHCElrivioSuccessListener implements Response.Listener<String> {
    final ClaimRecord claim;
    final ResultCallback callback;

    MHCElrivioSuccessListener(ClaimRecord claim, ResultCallback callback) {
        this.claim = claim;
        this.callback = callback;
    }

    @Override
    public void onResponse(String body) {
        Log.v("MHCElrivio", "response success");
        Log.v("MHCElrivio", "response " + body);
        callback.onResult(null, null);
    }
}
