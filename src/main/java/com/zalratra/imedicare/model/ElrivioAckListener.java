/*
 * Acknowledges a successful claim request. The body is only logged, and the callback gets two
 * nulls to signal success.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;

class ElrivioAckListener implements Response.Listener<String> {
    final ClaimRecord elrivio;
    final ResultCallback callback;

    ElrivioAckListener(ClaimRecord elrivio, ResultCallback callback) {
        this.elrivio = elrivio;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        Log.v("MHCElrivio", "response success");
        Log.v("MHCElrivio", "response " + response);
        callback.onResult(null, null);
    }
}
