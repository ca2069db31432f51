/*
 * Turns a Volley error from an account request into an ApiResult tagged "MyAccount". It delivers
 * that result through the ResultCallback with null content. A Message header takes priority; a 409
 * body is parsed by MyAccount.parseMessage into the same map; a 404 gets fixed wording chosen by
 * the account's program. If reading the response fails, a generic retry message is delivered
 * instead, so both paths end in a callback.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Error handler for account requests. A Message header comes first, then status text for 409 and
 * 404. Any other status yields an empty message map.
 */
class AccountBenefitsErrorListener implements Response.ErrorListener {
    final MyAccount account;
    final ResultCallback callback;

    AccountBenefitsErrorListener(MyAccount account, ResultCallback callback) {
        this.account = account;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("MyAccount", "response error");
        Log.e("MyAccount", "response " + error.getMessage());
        HashMap<String, String> errors = new HashMap<>();
        // A missing networkResponse throws NullPointerException at the first access and falls to
        // the generic message in the catch.
        try {
            Log.e("MyAccount", "error.networkResponse.statusCode " + error.networkResponse.statusCode);
            // The body is decoded as UTF-8 up front, but only the 409 parse and the 404 log use
            // it.
            String responseData = new String(error.networkResponse.data, "UTF-8");

            if (error.networkResponse.headers.get("Message") != null) {
                errors.put("Message", error.networkResponse.headers.get("Message"));
            } else {
                if (error.networkResponse.statusCode == 409) {
                    // The errors map itself is passed in, so whatever parseMessage adds is what
                    // the ApiResult carries.
                    account.parseMessage(responseData, errors);
                } else if (error.networkResponse.statusCode == 404) {
                    Log.d("MyAccount", "responseData " + responseData);

                    // Program id 6 gets the longer contact wording; every other program keeps this
                    // default.
                    String msg = "Sorry, this module is not applicable to you.";
                    // The 404 wording depends on the account's program.
                    if (account.program.id == 6) {
                        msg = "We are sorry. We cannot process your request. Please contact Acme Insurance at 6123 4567 for assistance.";
                    }
                    errors.put("Message", msg);
                }
            }
            // A status other than 409 or 404, with no Message header, arrives here with an empty
            // map.
            ApiResult errorResult = new ApiResult("MyAccount", errors);
            callback.onResult(null, errorResult);
        } catch (UnsupportedEncodingException | NullPointerException e) {
            e.printStackTrace();
            // This fallback also covers a response whose body or header map is null, not only a
            // missing response.
            errors.put("Message", "Please try again later. If the problem persists, please contact us via email or phone.");
            ApiResult res = new ApiResult("MyAccount", errors);
            callback.onResult(null, res);
        }
    }
}
