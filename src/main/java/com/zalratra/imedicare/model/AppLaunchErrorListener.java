/*
 * Reports a failed app-launch request to the callback as an error result, with the Volley error's
 * message as its only entry.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

final class AppLaunchErrorListener implements Response.ErrorListener {
    final ResultCallback callback;
    AppLaunchErrorListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("AppLaunchManager", "response error");
        Log.e("AppLaunchManager", "response " + error.getMessage());
        HashMap<String, String> errors = new HashMap<>();
        // Throwable.getMessage can return null, so the stored message may be null.
        errors.put("Message", error.getMessage());
        ApiResult errorResult = new ApiResult("AppLaunchManager", errors);
        callback.onResult(null, errorResult);
    }
}
