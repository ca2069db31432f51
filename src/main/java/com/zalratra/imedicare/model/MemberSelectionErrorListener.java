/*
 * Turns a failed member lookup into a ProfileCallback result. Status 300 is treated as a choice
 * list: the body's array is copied into account.benefits and returned as a success. Other statuses
 * become an error result whose message comes from the "Message" header, a parsed 409 body, or a
 * not-applicable text for 404. A missing network response ends in a generic retry message.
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

class MemberSelectionErrorListener implements Response.ErrorListener {

    final ProfileCallback callback;
    final MyAccount account;

    MemberSelectionErrorListener(MyAccount account, ProfileCallback callback) {
        this.account = account;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("MyAccount", "response error");
        Log.e("MyAccount", "response " + error.getMessage());
        HashMap<String, String> errors = new HashMap<>();
        // When networkResponse is null, reading statusCode throws NullPointerException, which is
        // caught at the bottom.
        try{
            Log.e("MyAccount", "error.networkResponse.statusCode "+error.networkResponse.statusCode);
            // The body is decoded as UTF-8 before any branching, so both the 300 and 409 paths use
            // this text.
            String responseData = new String(error.networkResponse.data, "UTF-8");

            // 300: the user belongs to several member records and has to pick one
            if (error.networkResponse.statusCode == 300){
                // The list is cleared first, so after this call it holds only this response's
                // entries.
                account.benefits.clear();

                try {
                    Log.d("MyAccount", "responseData "+responseData);
                    JSONArray jsonArray = new JSONArray(responseData);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject benefit = jsonArray.getJSONObject(i);
                        Log.d("MyAccount", "id "+benefit.optString("id"));
                        Log.d("MyAccount", "c "+benefit.optString("c"));
                        Map<String, String> map = new HashMap<>();
                        // Each element becomes a map with memberRecordId from "id" and companyName
                        // from "c". For example, [{"id":"12","c":"X"}] gives one map,
                        // {memberRecordId=12, companyName=X}.
                        map.put("memberRecordId", benefit.optString("id"));
                        map.put("companyName", benefit.optString("c"));
                        account.benefits.add(map);
                    }
                    errors.put("Message", "300");
                    // The list is passed with true and no error. If the JSON is malformed, the
                    // catch below sends false and an error result, and benefits may be partly
                    // filled.
                    callback.onResult(account.benefits, true, null);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    errors.put("Message", "Error in response data.");
                    ApiResult res = new ApiResult("MyAccount", errors);
                    callback.onResult(null, false, res);
                    return;
                }

            }



            // A "Message" header takes precedence. Without it, 409 is parsed from the body and 404
            // gets the not-applicable text, with a different text for program id 6. Other codes
            // send an error result with an empty map.
            if (error.networkResponse.headers.get("Message") != null) {
                errors.put("Message", error.networkResponse.headers.get("Message"));
            } else {
                if (error.networkResponse.statusCode == 409){
                    account.parseMessage(responseData, errors);
                } else if (error.networkResponse.statusCode == 404) {
                    Log.d("MyAccount", "responseData "+responseData);

                    String msg = "Sorry, this module is not applicable to you.";
                    if (account.program.id == 6) {
                        msg = "We are sorry. We cannot process your request. Please contact Acme Insurance at 6123 4567 for assistance.";
                    }

                    errors.put("Message", msg);

                }
            }

            ApiResult res = new ApiResult("MyAccount", errors);
            callback.onResult(null, false, res);

        } catch(UnsupportedEncodingException |NullPointerException e){
            e.printStackTrace();
            errors.put("Message", "Please try again later. If the problem persists, please contact us via email or phone.");
            ApiResult res = new ApiResult("MyAccount", errors);
            callback.onResult(null, false, res);
        }
    }

}
