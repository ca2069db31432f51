package com.zalratra.imedicare.utility;

import android.util.Log;

import java.util.Collections;
import java.util.Map;

import c.a.a.e;
import c.a.a.k;
import c.a.a.o;
import c.a.a.q;
import c.a.a.v;

/**
 * Provides the raw network response data instead of a parsed body.
 * Same as ParamsStringRequest except that it hands the raw response to deliverNetworkResponse.
 */
public class ParamsResponseRequest extends o {
    private final String tag = "AppRequestNetworkResponse";
    private final q.b_2<k> listener;
    private String url;
    private int method;
    private Map<String, String> params;
    private Map<String, String> headers;

    public ParamsResponseRequest(int method, String url, Map<String, String> params, Map<String, String> headers,
                               q.b_2<k> listener, q.a_2 errorListener) {
        super(method, url, errorListener);
        this.method=method;
        this.url=url;
        this.listener = listener;
        this.params = params;
        this.headers = headers;
        a(new e(
                90000,
                1,
                1.0F));
    }

    @Override
    protected void a(Object response) {
        deliverNetworkResponse((k) response);
    }

    protected void deliverNetworkResponse(k response) {
        listener.a(response);
        // Must run exactly once per request to keep pendingRequests balanced.
        RequestManager.pendingRequests--;
    }

    @Override
    public Map f() {
        return headers != null ? headers : Collections.emptyMap();
    }

    @Override
    public Map<String, String> h() {
        // Logs the whole params map at verbose level on every call.
        Log.v(tag, "mParams " + params);
        return params;
    }


    @Override
    protected q<k> a(k response) {
        // Passes the k object on unparsed, so the listener receives the response exactly as it
        // arrived.
        return q.a(response, com.android.volley.toolbox.g.a(response));
    }

    @Override
    public void a(v error) {
        super.a(error);
        RequestManager.pendingRequests--;
        ReloginBroadcaster.broadcastReloginPrompt(url, error);
    }





}
