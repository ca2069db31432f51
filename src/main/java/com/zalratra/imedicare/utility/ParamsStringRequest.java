/*
 * Sends a form request and hands the response to a listener as decoded text, keeping
 * RequestManager.pendingRequests in step. parseNetworkResponse decodes the bytes, then
 * deliverResponse or deliverError runs, and each decrements the counter once. Failures also go to
 * ReloginBroadcaster with the stored url, which is compared by exact string.
 */
package com.zalratra.imedicare.utility;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Form-style request: params are handed out by getParams() and headers by getHeaders().
 */
public class ParamsStringRequest extends Request<String> {
    private final String tag = "AppRequest";
    private final Response.Listener<String> listener;
    private String url;
    private int method;
    private Map<String, String> params;
    private Map<String, String> headers;

    public ParamsStringRequest(int method, String url, Map<String, String> params,  Map<String, String> headers,
                               Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.method=method;
        this.url=url;
        this.listener = listener;
        this.params = params;
        this.headers = headers;
        // Same 90000 / DEFAULT_MAX_RETRIES / DEFAULT_BACKOFF_MULT values as the other request classes.
        setRetryPolicy(new DefaultRetryPolicy(
                90000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
        // Decrements only after the listener has run, matching the increment made in
        // RequestManager.addToQueue.
        RequestManager.pendingRequests--;
    }

    @Override
    public Map getHeaders() {
        // A null headers map becomes an empty map, so Volley never receives null here.
        return headers != null ? headers : Collections.emptyMap();
    }

    @Override
    public Map<String, String> getParams() {
        // Returned exactly as passed in; Volley's default getBody URL-encodes these as form
        // fields, and a null or empty map gives no body.
        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Decodes with the charset named by response.headers; an unknown charset name falls back to
            // the platform default.
            parsed = new String(response.data, com.android.volley.toolbox.HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        // Cache metadata is parsed from the same response headers as the charset.
        return Response.success(parsed, com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public void deliverError(VolleyError error) {
        // The error listener runs first, then the counter drops, then a relogin or OTP prompt may
        // be broadcast.
        super.deliverError(error);
        RequestManager.pendingRequests--;
        ReloginBroadcaster.broadcastReloginPrompt(url, error);
    }
}
