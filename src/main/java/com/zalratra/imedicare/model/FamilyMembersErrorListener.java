/*
 * Handles error responses from a family-member lookup, where one status carries usable data. A 300
 * response lists matching member records, which replace account.claims and go to the
 * ProfileCallback with a true flag. A 409 or 404 becomes an error message, and a missing response
 * or body gives a fixed message.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FamilyMembersErrorListener implements Response.ErrorListener {
    final MyAccount account;
    final ProfileCallback callback;

    FamilyMembersErrorListener(MyAccount account, ProfileCallback callback) {
        this.account = account;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("MyAccount", "response error");
        Log.e("MyAccount", "response " + error.getMessage());
        String responseData = null;
        final HashMap<String, String> messages = new HashMap<>();

        // The body is decoded before any branch runs. A missing response or body throws
        // NullPointerException, which is caught here and leaves responseData null.
        try {
            responseData= new String(error.networkResponse.data, "UTF-8");
        } catch (UnsupportedEncodingException | NullPointerException e) {
            e.printStackTrace();
        }

        if (error.networkResponse != null && error.networkResponse.data != null) {
            int responseCode = error.networkResponse.statusCode;
            if (responseCode == 300) {
                // A 300 response lists the matching member records.

                account.claims.clear();

                // The old claims are already cleared at this point, so a malformed body leaves the
                // list empty or only partly filled.
                try {
                    Log.d("MyAccount", "responseData " + responseData);

                    JSONArray jsonArray = new JSONArray(responseData);

                    for (int index = 0; index < jsonArray.length(); index++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(index);
                        Log.d("MyAccount", "id " + jsonObject.optString("id"));
                        Log.d("MyAccount", "c " + jsonObject.optString("c"));

                        // Each entry maps "id" to memberRecordId and "c" to companyName, and
                        // missing keys give empty strings. For example, {"id":"7"} gives
                        // memberRecordId "7" and companyName "".
                        Map<String, String> claim = new HashMap<>();
                        claim.put("memberRecordId", jsonObject.optString("id"));
                        claim.put("companyName", jsonObject.optString("c"));

                        account.claims.add(claim);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    messages.put("Message", "Error in response data.");
                    ApiResult errorResult = new ApiResult("MyAccount", messages);
                    callback.onResult(null, false, errorResult);
                    return;
                }
                // true is passed only on this path; every other path passes false.
                callback.onResult(account.claims, true, null);
                return;

            } else if (responseCode == 409) {
                // The 409 body is handed to account.parseMessage to fill the map.
                account.parseMessage(responseData, messages);
            } else if (responseCode == 404) {
                Log.d("MyAccount", "responseData " + responseData);
                messages.put("Message", "NRIC/Passport is not found.");
            }
        } else {
            messages.put("Message","Unable to retrieve family members.");
        }
        // Any other status that has a body reaches here with an empty map.
        ApiResult errorResult = new ApiResult("MyAccount", messages);
        callback.onResult(null, false, errorResult);
    }
}
