/*
 * Rebuilds the account profile from a JSON response. Benefits are cleared, fields are applied,
 * settings are replaced by a new ClaimBenefit, and the account is saved before anything is
 * reported to the ProfileCallback. A missing benefit-details section produces an error whose text
 * depends on the program id, and malformed JSON produces a generic error. The updateRequired flag
 * is false on every path.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class MyAccountProfileResponseListener implements Response.Listener<String> {
    final MyAccount account;
    final ProfileCallback callback;

    MyAccountProfileResponseListener(MyAccount account, ProfileCallback callback) {
        this.account = account;
        this.callback = callback;
    }

    @Override
    public void onResponse(String body) {
        Log.v("MyAccount", "response success");
        Log.v("MyAccount", "response " + body);

        // Cleared before parsing, so benefits stay empty even when the JSON turns out to be
        // malformed.
        account.benefits.clear();

        try {
            Log.d("MyAccount", "responseData " + body);
            JSONObject responseData = new JSONObject(body);

            account.applyJson(responseData);
            account.settings = new ClaimBenefit(responseData);
            // Saved before the benefit-details check, so a profile without details is still
            // persisted along with the error result.
            account.save();

            if (account.settings.getBenefitDetails() == null) {
                Map<String, String> errorMap = new HashMap<String, String>();
                errorMap.put("Message", account.program.id == 6 ? "We are sorry. We cannot process your request. Please contact Example Insurer at 6000 0000 for assistance." : "Sorry, this module is not applicable to you.");
                ApiResult result = new ApiResult("MyAccount", errorMap);
                callback.onResult(null, false, result);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();

            Map<String, String> errorMap = new HashMap<String, String>();
            errorMap.put("Message", "Error in response data.");
            ApiResult result = new ApiResult("MyAccount", errorMap);
            callback.onResult(null, false, result);
            return;
        }

        // On success the new settings object itself becomes the result.
        callback.onResult(account.settings, false, null);
    }
}
