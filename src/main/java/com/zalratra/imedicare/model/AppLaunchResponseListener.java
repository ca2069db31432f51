/*
 * Handles a successful app-launch response. It parses the body into the shared stores through
 * AppLaunchManager, then reports whether an app update is required. A JSON failure gives an error
 * result instead.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class AppLaunchResponseListener implements Response.Listener<String> {
    final ResultCallback callback;
    AppLaunchResponseListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        Log.v("AppLaunchManager", "response success");

        try {
            JSONObject responseData = new JSONObject(response);
            AppLaunchManager.parseAppLaunch(responseData);
        } catch (JSONException e) {
            HashMap<String, String> messages = new HashMap<>();
            messages.put("Message", "Error in response data.");
            ApiResult res = new ApiResult("AppLaunchManager", messages);
            callback.onResult(null, res);
            return;
        }

        // This runs only after a successful parse, because isAppUpdateRequired reads the version
        // that parseAppLaunch stores.
        boolean isAppUpdateRequired = AppLaunchManager.isAppUpdateRequired();
        // On success the callback's data is a Boolean and its error is null.
        callback.onResult(isAppUpdateRequired, null);


    }
}
