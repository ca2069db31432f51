/*
 * Signals a successful claim request by logging the body and calling back with two nulls. The
 * response content is never parsed.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;

class ElrivioSuccessListener implements Response.Listener<String> {
    final ClaimRecord elrivio;
    final ResultCallback callback;

    ElrivioSuccessListener(ClaimRecord elrivio, ResultCallback callback) {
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
