/*
 * Replaces the account's member map from a JSON array response and returns the map through the
 * ResultCallback. If the body cannot be parsed, an error result is returned instead. Each element
 * becomes a FamilyMember keyed by its id, so duplicate ids overwrite.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MemberListLoadListener implements Response.Listener<String> {
    final MyAccount account;
    final ResultCallback callback;

    MemberListLoadListener(MyAccount account, ResultCallback callback) {
        this.account = account;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            Log.v("MyAccount", "response success");
            Log.v("MyAccount", "response " + response);
            JSONArray jsonArray = new JSONArray(response);

            // Clearing happens only after the array parses, so a non-array body keeps the old
            // members. A bad element in the middle of the loop leaves a partly filled map.
            account.attributes.clear();
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject jsonObject = jsonArray.getJSONObject(index);

                FamilyMember newMember = new FamilyMember(jsonObject);

                // A type-1 member that has "cc" also sets the account's phone country code and
                // company from "cc" and "cn". If several members qualify, the last one wins.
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
            callback.onResult(null, errorResult);
            return;
        }
        callback.onResult(account.attributes, null);
    }
}
