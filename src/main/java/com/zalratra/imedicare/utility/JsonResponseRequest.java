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

/**
 * Provides the raw network response data instead of a parsed body.
 * Same as JsonStringRequest except that it hands the raw response to deliverNetworkResponse.
 */
public class JsonResponseRequest extends Request {
    private final String tag = "AppJSONRequestNetworkResponse";
    private final Response.Listener<NetworkResponse> listener;
    private String url;
    private Map<String, String> headers;
    private static final String contentType = String.format("application/json; charset=%s", "utf-8");
    private final String body;

    public JsonResponseRequest(int method, String url, JSONObject jsonRequest,
                               Map<String, String> headers, Response.Listener<NetworkResponse> listener,
                               Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.url=url;

        this.headers = headers;

        // A null jsonRequest leaves body null, so getBody() returns null rather than an empty array.
        body = jsonRequest == null ? null : jsonRequest.toString();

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
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Wraps the NetworkResponse object itself, not decoded text, so the listener receives the response
        // exactly as it arrived.
        return Response.success(response, com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public void deliverError(VolleyError error) {
        // Error path: lowers pendingRequests once, then checks whether a relogin or OTP prompt is
        // due.
        super.deliverError(error);
        RequestManager.pendingRequests--;
        ReloginBroadcaster.broadcastReloginPrompt(url, error);
    }

    @Override
    protected void deliverResponse(Object response) {
        deliverNetworkResponse((NetworkResponse) response);
    }

    /**
     * Hands the raw response to the listener and marks the request as finished.
     *
     * @param response Response from the network
     */
    protected void deliverNetworkResponse(NetworkResponse response) {
        listener.onResponse(response);
        // Must run exactly once per request to keep pendingRequests balanced.
        RequestManager.pendingRequests--;
    }

}
