/*
 * Reports a failed clinic rating request: the callback always gets a null value and an ApiResult
 * tagged MHCClinic holding one Message entry.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

/**
 * A "Message" response header wins; otherwise Volley's message, which may be null.
 */
class ClinicErrorListener implements Response.ErrorListener {
    final Clinic clinic;
    final ResultCallback callback;

    ClinicErrorListener(Clinic clinic, ResultCallback callback) {
        this.clinic = clinic;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("MHCClinic", "response error");
        Log.e("MHCClinic", "response " + error.getMessage());

        HashMap<String, String> messages = new HashMap<>();
        // Volley's message is put first so that a header, when present, overwrites it; without a
        // network response only this value is kept.
        messages.put("Message", error.getMessage());
        if (error.networkResponse != null && error.networkResponse.headers.get("Message") != null) {
            messages.put("Message", error.networkResponse.headers.get("Message"));
        }

        ApiResult result = new ApiResult("MHCClinic", messages);
        callback.onResult(null, result);
    }
}
