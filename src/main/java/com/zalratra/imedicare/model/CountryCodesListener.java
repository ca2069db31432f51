/*
 * Handles the country code response for MyAccount: the body must be a JSON array, which goes to
 * CountryCodeManager's singleton, and on success the callback gets null for both value and error.
 * A malformed body gives an ApiResult tagged MyAccount with a fixed message.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Loads the country list into CountryCodeManager. Success carries no data; callers read the
 * manager.
 */
class CountryCodesListener implements Response.Listener<String> {
    final MyAccount account;
    final ResultCallback callback;

    CountryCodesListener(MyAccount account, ResultCallback callback) {
        this.account = account;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        Log.v("MyAccount", "response success");
        Log.v("MyAccount", "response " + response);
        try {
            CountryCodeManager.getInstance().loadCountryCodes(new JSONArray(response));
        } catch (JSONException e) {
            e.printStackTrace();
            HashMap<String, String> messages = new HashMap<>();
            messages.put("Message", "Error in response data.");
            ApiResult errorResult = new ApiResult("MyAccount", messages);
            callback.onResult(null, errorResult);
            return;
        }
        // Both arguments null means success, so callers must test the error argument, not the
        // value.
        callback.onResult(null, null);
    }
}
