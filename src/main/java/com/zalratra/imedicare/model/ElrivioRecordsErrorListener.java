/*
 * Converts a failed e-claims records request into an error result. When the server replied with a
 * body, its Message header is used if present. Without that header, 404 becomes "404" and 401
 * becomes "Password incorrect", while any other code leaves the map empty. With no reply or no
 * body, the Volley error's own message is used, and Throwable.getMessage may be null.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import java.util.HashMap;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ElrivioRecordsErrorListener implements Response.ErrorListener {

    final ResultCallback callback;

    ElrivioRecordsErrorListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("MHCElrivioCollection", "response error");
        Log.e("MHCElrivioCollection", "response " + error.getMessage());

        HashMap map = new HashMap();

        if (error.networkResponse != null && error.networkResponse.data != null) {
            if (error.networkResponse.headers.get("Message") != null){
                map.put("Message", error.networkResponse.headers.get("Message"));
            }else {

                if (error.networkResponse.statusCode == 404) {
                    map.put("Message", "404");
                } else if (error.networkResponse.statusCode == 401) {

                    map.put("Message", "Password incorrect");
                }
            }
        }else {
            map.put("Message", error.getMessage());
        }

        ApiResult result = new ApiResult("MHCElrivioCollection", map);
        // The value argument is always null, and only the result carries the error.
        this.callback.onResult(null, result);
    }
}
