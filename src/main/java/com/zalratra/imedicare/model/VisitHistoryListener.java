/*
 * Parses a successful visit-history response as a JSON object holding "startDate", "endDate" and a
 * "visits" array. The visits go into the shared repository through populate, which also empties
 * its records map. The callback then receives the visits map object itself along with both date
 * strings. Bad JSON or a missing "visits" array produces a generic error result instead.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

import com.android.volley.Response;

final class VisitHistoryListener implements Response.Listener<String> {

    final VisitHistoryCallback callback;

    VisitHistoryListener(VisitHistoryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {

        Log.v("MHCElrivioCollection", "response success");
        Log.v("MHCElrivioCollection", "response " + response);

        // Declared outside the try so the success call can use them, and the early return in the
        // catch ensures both are assigned whenever they are read.
        String startDate, endDate;
        // On success get visits
        try {
            JSONObject responseData = new JSONObject(response);
            startDate = responseData.optString("startDate");
            endDate = responseData.optString("endDate");
            ElrivioRepository.populate(responseData.getJSONArray("visits"), "Visits");

        } catch (Exception e) {
            e.printStackTrace();

            HashMap<String, String> err = new HashMap<>();
            err.put("Message", "Error in response data.");

            ApiResult result = new ApiResult("MHCElrivioCollection", err);
            this.callback.onResult(null, null, null, result);
            return;
        }

        this.callback.onResult(ElrivioRepository.getInstance().visits, startDate, endDate, null);
    }
}
