/*
 * Copies the login and permission flags from an account-info JSON response onto the account, then
 * calls back with two nulls on success. Each flag is normalized to "Y" or "N" without regard to
 * case. A body that is not a JSON object yields an error ApiResult instead.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.zalratra.imedicare.utility.DateUtils;

class AccountInfoSuccessListener implements Response.Listener<String> {
    final MyAccount account;
    final ResultCallback callback;

    AccountInfoSuccessListener(MyAccount account, ResultCallback callback) {
        this.account = account;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        Log.v("MyAccount", "response success");
        Log.v("MyAccount", "response " + response);

        try {

            Log.d("MyAccount", "responseData " + response);

            JSONObject data = new JSONObject(response);

            // isNull is true for both a missing key and a JSON null, so either one leaves the date
            // null; any other value is parsed as day/month/year.
            account.loginAgreementDate =
                    data.isNull("loginAgreementDate") ? null
                            : DateUtils.parse(data.optString("loginAgreementDate"), "dd/MM/yyyy");

            // A missing key gives optString's empty string, which does not match "Y", so these
            // three flags default to "N". Input of "y" still maps to "Y".
            account.allowLogin =
                    data.optString("allowLogin").equalsIgnoreCase("Y") ? "Y" : "N";
            account.allowEcard =
                    data.optString("allowEcard").equalsIgnoreCase("Y") ? "Y" : "N";
            account.allowElrivioSubmit =
                    data.optString("allowElrivioSubmit").equalsIgnoreCase("Y") ? "Y" : "N";
            // Unlike the flags above, an absent or empty loginEnabled defaults to "Y", not "N".
            if (!data.optString("loginEnabled").equals("")) {
                account.loginEnabled =
                        data.optString("loginEnabled").equalsIgnoreCase("Y") ? "Y" : "N";
            } else {
                account.loginEnabled = "Y";
            }
            // An absent or empty allowViewBenefitBalance is set to "N".
            if (!data.optString("allowViewBenefitBalance").equals("")) {
                account.allowViewBenefitBalance =
                        data.optString("allowViewBenefitBalance").equalsIgnoreCase("Y") ? "Y" : "N";
            } else {
                account.allowViewBenefitBalance = "N";
            }

        } catch (JSONException e) {
            e.printStackTrace();
            HashMap<String, String> messages = new HashMap<>();
            messages.put("Message","Error in response data.");
            ApiResult errorResult = new ApiResult("MyAccount", messages);
            callback.onResult(null, errorResult);
            return;
        }
        // Reached only when the body parsed as an object.
        callback.onResult(null, null);
    }
}
