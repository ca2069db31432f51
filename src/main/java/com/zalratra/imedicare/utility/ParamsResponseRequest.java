package com.zalratra.imedicare.utility;

import android.util.Log;

import java.util.Collections;
import java.util.Map;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Provides the raw network response data instead of a parsed body.
 * Same as ParamsStringRequest except that it hands the raw response to deliverNetworkResponse.
 */
public class ParamsResponseRequest extends Request {
    private final String tag = "AppRequestNetworkResponse";
    private final Response.Listener<NetworkResponse> listener;
    private String url;
    private int method;
    private Map<String, String> params;
    private Map<String, String> headers;

    public ParamsResponseRequest(int method, String url, Map<String, String> params, Map<String, String> headers,
                               Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.method=method;
        this.url=url;
        this.listener = listener;
        this.params = params;
        this.headers = headers;
        setRetryPolicy(new DefaultRetryPolicy(
                90000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    protected void deliverResponse(Object response) {
        deliverNetworkResponse((NetworkResponse) response);
    }

    protected void deliverNetworkResponse(NetworkResponse response) {
        listener.onResponse(response);
        // Must run exactly once per request to keep pendingRequests balanced.
        RequestManager.pendingRequests--;
    }

    @Override
    public Map getHeaders() {
        return headers != null ? headers : Collections.emptyMap();
    }

    @Override
    public Map<String, String> getParams() {
        // Logs only the parameter names at verbose level on every call; the values (passwords,
        // codes, personal data) stay out of the device log.
        Log.v(tag, "mParams " + (params == null ? null : params.keySet()));
        return params;
    }


    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Passes the NetworkResponse object on unparsed, so the listener receives the response exactly as it
        // arrived.
        return Response.success(response, com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
        RequestManager.pendingRequests--;
        ReloginBroadcaster.broadcastReloginPrompt(url, error);
    }





}
