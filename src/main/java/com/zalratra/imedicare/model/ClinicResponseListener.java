/*
 * Logs a successful clinic reply and signals completion by calling back with two nulls; the
 * response body is only logged.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;

class ClinicResponseListener implements Response.Listener<String> {
    final ResultCallback callback;
    final Clinic clinic;

    ClinicResponseListener(Clinic clinic, ResultCallback callback) {
        this.clinic = clinic;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        Log.v("MHCClinic", "response success");
        Log.v("MHCClinic", "response " + response);

        callback.onResult(null, null);
    }

}
