/*
 * Turns a failed request's status code into a local broadcast that asks the app to log in again or
 * to enter an OTP. Each request class calls broadcastReloginPrompt from deliverError with its own
 * URL. Both prompts use the NOTIFICATION_PROMPT_RELOGIN action, and receivers tell them apart by
 * the isRelogin or isOTPPrompt extra. A 428 never meets the relogin condition, so each call sends
 * at most one broadcast.
 */
package com.zalratra.imedicare.utility;

import android.content.Intent;

import com.zalratra.imedicare.application.IncomeCL3Application;
import com.zalratra.imedicare.model.MyAccount;

import java.util.Arrays;

import android.support.v4.content.LocalBroadcastManager;
import com.android.volley.VolleyError;

public class ReloginBroadcaster {

    public static void broadcastReloginPrompt(String url, VolleyError error) {
        // Does nothing unless the account is logged in and error.networkResponse is non-null.
        if(MyAccount.getInstance().loggedIn) {
            // A 401 from any URL in this list sends no relogin prompt; contains compares whole
            // strings, so the same URL with a query string added is not matched.
            String[] url401List = {
                    "https://api.example/api/v3/users/register",
                    "https://api.example/api/v3/users/login",
                    "https://api.example/api/v3/users/requestOTP",
                    "https://api.example/api/v3/users/verifyOTP",
                    "https://api.example/api/v3/users/verifyEmail",
                    "https://api.example/api/v3/users/setPassword",
                    "https://api.example/api/v3/users/resetPassword",
                    "https://api.example/api/v3/users/retrieveUsername",
                    "https://api.example/api/v3/users/changePassword"
            };

            // Holds the same entries as url401List except changePassword, so a 440 from
            // changePassword does prompt even though a 401 from it does not.
            String[] url440List = {
                    "https://api.example/api/v3/users/register",
                    "https://api.example/api/v3/users/login",
                    "https://api.example/api/v3/users/requestOTP",
                    "https://api.example/api/v3/users/verifyOTP",
                    "https://api.example/api/v3/users/verifyEmail",
                    "https://api.example/api/v3/users/setPassword",
                    "https://api.example/api/v3/users/resetPassword",
                    "https://api.example/api/v3/users/retrieveUsername"
            };

            if (error.networkResponse != null) {
                String errorMessage = null;
                // errorMessage stays null when the response has no "Message" header, and the extra
                // is then sent as null.
                if(error.networkResponse.headers.containsKey("Message")) {
                    errorMessage = error.networkResponse.headers.get("Message");
                }

                // For example, a 401 from a URL outside url401List prompts, and a 403 prompts only
                // for the loginAgreement URL.
                if (
                    ((!Arrays.asList(url401List).contains(url)
                            && error.networkResponse.statusCode == 401) ||
                            (!Arrays.asList(url440List).contains(url)
                                    && error.networkResponse.statusCode == 440)) ||
                        (url.equals("https://api.example/api/v3/users/loginAgreement") && error.networkResponse.statusCode == 403)

                        ) {

                    Intent reloginIntent = new Intent("NOTIFICATION_PROMPT_RELOGIN");

                    reloginIntent.putExtra("isRelogin", true);
                    reloginIntent.putExtra("statusCode", error.networkResponse.statusCode);
                    reloginIntent.putExtra("errorMessage", errorMessage);
                    LocalBroadcastManager.getInstance(IncomeCL3Application.appContext).sendBroadcast(reloginIntent);
                }

                // The 428 check is separate from the relogin rule and applies to every URL; this
                // broadcast also carries the url extra.
                if (error.networkResponse.statusCode == 428) {
                    Intent intent = new Intent("NOTIFICATION_PROMPT_RELOGIN");

                    intent.putExtra("isOTPPrompt", true);
                    intent.putExtra("statusCode", error.networkResponse.statusCode);
                    intent.putExtra("errorMessage", errorMessage);
                    intent.putExtra("url", url);
                    LocalBroadcastManager.getInstance(IncomeCL3Application.appContext).sendBroadcast(intent);
                }
            }
        }
    }
}
