/*
 * Parses a successful e-claims response as a JSON array and loads it into the shared
 * ElrivioRepository as records. Loading goes through populate, which first empties both the
 * records and visits maps. On success the callback receives the repository's records map object
 * itself, not a copy. On any exception it receives a generic error result and a null value.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONArray;

import com.android.volley.Response;

final class ElrivioRecordsListener implements Response.Listener<String> {

    final ResultCallback callback;

    ElrivioRecordsListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {

        Log.v("MHCElrivioCollection", "response success");
        Log.v("MHCElrivioCollection", "response " + response);

        // On success get records
        try {

            JSONArray records = new JSONArray(response);
            // populate clears both repository maps before filling, so earlier records are gone
            // once this line runs.
            ElrivioRepository.populate(records, "Records");

        } catch (Exception e) {
            e.printStackTrace();

            HashMap<String, String> err = new HashMap<>();
            err.put("Message", "Error in response data.");

            ApiResult result = new ApiResult("MHCElrivioCollection", err);
            this.callback.onResult(null, result);
            return;
        }

        this.callback.onResult(ElrivioRepository.getInstance().records, null);
    }
}
