/*
 * Receives the text body of a benefit-balance request, parses it as a JSON object and hands it to
 * the shared BenefitBalance through parseLimits. Success is reported as Boolean.TRUE with a null
 * error. Any exception, whether from bad JSON or from parseLimits itself, becomes a generic error
 * result with a null value.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

import com.android.volley.Response;

class BenefitBalanceListener implements Response.Listener<String> {

    final BenefitBalance balance;
    final ResultCallback callback;

    BenefitBalanceListener(BenefitBalance balance, ResultCallback callback) {
        this.balance = balance;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {

        Log.v("MHCBenefitBalance", "response success");
        Log.v("MHCBenefitBalance", "response " + response);

        // On success parse balance
        try {

            JSONObject record = new JSONObject(response);
            balance.parseLimits(record);

        } catch (Exception e) {
            e.printStackTrace();

            HashMap<String, String> err = new HashMap<>();
            err.put("Message", "Error in response data.");

            ApiResult result = new ApiResult("MHCBenefitBalance", err);
            this.callback.onResult(null, result);
            // Returning here keeps the success callback below from firing after an error.
            return;
        }

        this.callback.onResult(Boolean.TRUE, null);
    }
}
