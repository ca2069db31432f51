/*
 * Turns a failed visit-history request into an error result, passed as the fourth callback
 * argument while the visits and both dates are null. The server's Message header is used when
 * present. Without that header only 404 gets a message, so any other code leaves the map empty.
 * With no reply or no body, the Volley error's message is used instead.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import java.util.HashMap;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class VisitHistoryErrorListener implements Response.ErrorListener {

    final VisitHistoryCallback callback;

    VisitHistoryErrorListener(VisitHistoryCallback callback) {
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

                // A 401 has no case here and so yields an empty map.
                if (error.networkResponse.statusCode == 404) {
                    map.put("Message", "404");
                }
            }
        }else {
            map.put("Message", error.getMessage());
        }

        ApiResult result = new ApiResult("MHCElrivioCollection", map);
        this.callback.onResult(null, null, null, result);
    }
}
