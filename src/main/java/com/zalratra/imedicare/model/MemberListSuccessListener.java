/*
 * Parses a JSON array of family members into account.attributes, keyed by member id. It reports
 * through a ProfileCallback with a false flag on both success and failure.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MemberListSuccessListener implements Response.Listener<String> {
    final MyAccount account;
    final ProfileCallback memberCallback;

    MemberListSuccessListener(MyAccount account, ProfileCallback callback) {
        this.account = account;
        this.memberCallback = callback;
    }

    @Override
    public void onResponse(String response) {
        Log.v("MyAccount", "response success");
        Log.v("MyAccount", "response " + response);
        // The claims list is emptied on every response, before parsing, even when the body turns
        // out to be malformed.
        account.claims.clear();

        try {
            Log.d("MyAccount", "responseData " + response);

            JSONArray jsonArray = new JSONArray(response);

            // Members are cleared only once the array parses, so a non-array body keeps the
            // previous map, while a bad element leaves it partly filled.
            account.attributes.clear();
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject jsonObject = jsonArray.getJSONObject(index);

                FamilyMember newMember = new FamilyMember(jsonObject);

                // The phone country code and company are taken from "cc" and "cn" of a type-1
                // member that has "cc". A later match overwrites an earlier one.
                if (newMember.getType() == 1 &&
                        jsonObject.has("cc")) {
                    account.phoneCountryCode = jsonObject.optString("cc");
                    account.company = jsonObject.optString("cn");
                }

                account.attributes.put(newMember.getId(), newMember);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            HashMap<String, String> messages = new HashMap<>();
            messages.put("Message", "Error in response data.");
            ApiResult errorResult = new ApiResult("MyAccount", messages);
            memberCallback.onResult(null, false, errorResult);
            return;
        }
        memberCallback.onResult(account.attributes, false, null);
    }
}
