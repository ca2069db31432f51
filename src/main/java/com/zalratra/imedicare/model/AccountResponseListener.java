/*
 * Handles a successful account response. The JSON updates the shared MyAccount, is wrapped as its
 * ClaimBenefit settings, and the account is saved. The callback then gets either those settings or
 * an error result. The error result comes when the response has no benefit details or the body is
 * not valid JSON.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class AccountResponseListener implements Response.Listener<String> {
    final MyAccount account;
    final ResultCallback callback;

    AccountResponseListener(MyAccount account,  ResultCallback callback) {
        this.account = account;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        Log.v("MyAccount", "response success");
        Log.v("MyAccount", "response " + response);

        try {
            Log.d("MyAccount", "responseData " + response);
            JSONObject responseData = new JSONObject(response);


            // applyJson runs before settings is replaced, and save() runs after both. Because
            // save() comes before the benefit check, it is called even when the caller ends up
            // receiving the not-applicable error.
            account.applyJson(responseData);
            account.settings = new ClaimBenefit(responseData);

            account.save();

            // Missing benefit details count as a failure, not a success. A program id of 6 swaps
            // in a different message text. The method returns early so the success callback is not
            // also fired.
            if (account.settings.getBenefitDetails() == null) {
                HashMap<String, String> messages = new HashMap<>();
                String msg = "Sorry, this module is not applicable to you.";
                if (account.program.id == 6) {
                    msg = "We are sorry. We cannot process your request. Please contact Acme Insurance at 6123 4567 for assistance.";
                }

                messages.put("Message", msg);

            ApiResult errorResult = new ApiResult("MyAccount", messages);
            callback.onResult(null, errorResult);
                return;
            }


            callback.onResult(account.settings, null);
            return;
        } catch (JSONException e) {
            e.printStackTrace();
            HashMap<String, String> messages = new HashMap<>();
            messages.put("Message", "Error in response data.");
            ApiResult res = new ApiResult("MyAccount", messages);
            callback.onResult(null, res);
            return;
        }
    }
}
