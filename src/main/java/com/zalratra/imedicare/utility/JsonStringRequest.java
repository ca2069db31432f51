/*
 * Sends a JSON object as a UTF-8 request body through Volley and hands the response to a listener
 * as decoded text. The constructor serializes the JSON once into body, and getBody encodes it
 * again on each call. parseNetworkResponse turns the bytes into a String, then deliverResponse or
 * deliverError ends the request. Both end paths decrement RequestManager.pendingRequests, which
 * addToQueue raised, so the counter stays balanced only if every queued request ends in one of
 * them.
 */
package com.zalratra.imedicare.utility;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class JsonStringRequest extends Request<String> {
    private final String tag = "AppJSONRequest";
    private final Response.Listener<String> listener;
    /**
     * Kept so deliverError can pass it to ReloginBroadcaster, which compares it by exact string
     * against its endpoint lists.
     */
    private String url;
    private Map<String, String> headers;
    /**
     * Names the same utf-8 charset that getBody uses to encode the body, so the header and the
     * bytes agree.
     */
    private static final String contentType = String.format("application/json; charset=%s", "utf-8");
    private final String body;

    public JsonStringRequest(int method, String url, JSONObject jsonRequest,
                             Map<String, String> headers, Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.url=url;

        this.headers = headers;

        // A null jsonRequest leaves body null, so getBody() returns null rather than an empty array.
        body = jsonRequest == null ? null : jsonRequest.toString();

        // Same 90000 / DEFAULT_MAX_RETRIES / DEFAULT_BACKOFF_MULT values as every other request class here; keep them in step.
        setRetryPolicy(new DefaultRetryPolicy(
                90000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }



    @Override
    public byte[] getBody() {
        try {
            return body == null ? null : body.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                    body, "utf-8");
            return null;
        }
    }

    @Override
    public String getBodyContentType() {

        return contentType;
    }


    @Override
    public Map getHeaders() {
        // Null headers fall back to an empty map, so this never returns null.
        return headers != null ? headers : Collections.<String,String>emptyMap();
    }


    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;

        try {
            // Decodes with the charset named by response.headers; an unknown charset name falls back to
            // the platform default.
            parsed = new String(response.data, com.android.volley.toolbox.HttpHeaderParser
                    .parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }

        // Cache metadata is parsed from the same response headers, so Volley's cache rules apply
        // to the decoded text as well.
        return Response.success(parsed, com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // The listener runs before the counter drops, so the count still includes this request
        // while the listener runs.
        listener.onResponse(response);
        RequestManager.pendingRequests--;
    }

    @Override
    public void deliverError(VolleyError error) {
        // The error listener runs first, then the counter drops, then ReloginBroadcaster may send
        // a prompt based on the status code.
        super.deliverError(error);
        RequestManager.pendingRequests--;
        ReloginBroadcaster.broadcastReloginPrompt(url, error);
    }


}
