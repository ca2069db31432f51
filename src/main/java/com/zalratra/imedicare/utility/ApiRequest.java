/*
 * A Volley request that hands the raw response bytes to a listener set after construction, and
 * keeps the response headers for that listener to read. parseNetworkResponse stores the headers
 * before deliverResponse runs, so the listener sees them. Both delivery paths decrement
 * RequestManager.pendingRequests, and errors are also passed, with the URL, to ReloginBroadcaster.
 */
package com.zalratra.imedicare.utility;

import java.util.Collections;
import java.util.Map;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Request for raw bytes (a file download). The listener is set after construction, and the
 * response headers are kept in responseHeaders for it to read (e.g. X-Appt-Filename).
 */
public class ApiRequest extends Request<byte[]> {
    private Response.Listener<byte[]> listener;
    private String url;
    private Map<String, String> params;
    private Map<String, String> headers;
    public Map<String, String> responseHeaders;

    public ApiRequest(int method, String url, Map<String, String> params, Map<String, String> headers,
                      Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.url = url;
        this.params = params;
        this.headers = headers;
        // 90000 ms is a 90-second initial timeout; the retry count and backoff stay at Volley's
        // defaults.
        setRetryPolicy(new DefaultRetryPolicy(
                90000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public void setResponseListener(Response.Listener<byte[]> listener) {
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A null headers map is returned as an empty map instead.
        return headers != null ? headers : Collections.<String, String>emptyMap();
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        responseHeaders = response.headers;
        return Response.success(response.data, com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        // setResponseListener must have been called before a response arrives.
        listener.onResponse(response);
        RequestManager.pendingRequests--;
    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
        RequestManager.pendingRequests--;
        ReloginBroadcaster.broadcastReloginPrompt(url, error);
    }
}
