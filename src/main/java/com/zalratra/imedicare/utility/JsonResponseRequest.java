package com.zalratra.imedicare.utility;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

import c.a.a.e;
import c.a.a.k;
import c.a.a.o;
import c.a.a.q;
import c.a.a.v;
import c.a.a.w;

/**
 * Provides the raw network response data instead of a parsed body.
 * Same as JsonStringRequest except that it hands the raw response to deliverNetworkResponse.
 */
public class JsonResponseRequest extends o {
    private final String tag = "AppJSONRequestNetworkResponse";
    private final q.b_2<k> listener;
    private String url;
    private Map<String, String> params;
    private static final String contentType = String.format("application/json; charset=%s", "utf-8");
    private final String body;

    public JsonResponseRequest(int method, String url, JSONObject jsonRequest,
                               Map<String, String> params, q.b_2<k> listener,
                               q.a_2 errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.url=url;

        this.params = params;

        // A null jsonRequest leaves body null, so b() returns null rather than an empty array.
        body = jsonRequest == null ? null : jsonRequest.toString();

        a(new e(
                90000,
                1,
                1.0F));
    }




    @Override
    public byte[] b() {
        try {
            return body == null ? null : body.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            w.d("Unsupported Encoding while trying to get the bytes of %s using %s",
                    body, "utf-8");
            return null;
        }
    }

    @Override
    public String c() {

        return contentType;
    }


    @Override
    public Map f() {
        // Null params fall back to an empty map, so this never returns null.
        return params != null ? params : Collections.<String,String>emptyMap();
    }


    @Override
    protected q<k> a(k response) {
        // Wraps the k object itself, not decoded text, so the listener receives the response
        // exactly as it arrived.
        return q.a(response, com.android.volley.toolbox.g.a(response));
    }

    @Override
    public void a(v error) {
        // Error path: lowers pendingRequests once, then checks whether a relogin or OTP prompt is
        // due.
        super.a(error);
        RequestManager.pendingRequests--;
        ReloginBroadcaster.broadcastReloginPrompt(url, error);
    }

    @Override
    protected void a(Object response) {
        deliverNetworkResponse((k) response);
    }

    /**
     * Hands the raw response to the listener and marks the request as finished.
     *
     * @param response Response from the network
     */
    protected void deliverNetworkResponse(k response) {
        listener.a(response);
        // Must run exactly once per request to keep pendingRequests balanced.
        RequestManager.pendingRequests--;
    }

}
