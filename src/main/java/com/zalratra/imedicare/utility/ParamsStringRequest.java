package com.zalratra.imedicare.utility;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

import c.a.a.e;
import c.a.a.k;
import c.a.a.o;
import c.a.a.q;
import c.a.a.v;

/**
 * Form-style request: params are handed out by h() and headers by f().
 */
public class ParamsStringRequest extends o<String> {
    private final String tag = "AppRequest";
    private final q.b_2<String> listener;
    private String url;
    private int method;
    private Map<String, String> params;
    private Map<String, String> headers;

    public ParamsStringRequest(int method, String url, Map<String, String> params,  Map<String, String> headers,
                               q.b_2<String> listener, q.a_2 errorListener) {
        super(method, url, errorListener);
        this.method=method;
        this.url=url;
        this.listener = listener;
        this.params = params;
        this.headers = headers;
        // Same 90000 / 1 / 1.0F values as the other request classes.
        a(new e(
                90000,
                1,
                1.0F));
    }

    @Override
    protected void a(String response) {
        listener.a(response);
        RequestManager.pendingRequests--;
    }

    @Override
    public Map f() {
        // Null headers give an empty map, so this never returns null.
        return headers != null ? headers : Collections.emptyMap();
    }

    @Override
    public Map<String, String> h() {
        // Returns params exactly as passed to the constructor.
        return params;
    }

    @Override
    protected q<String> a(k response) {
        String parsed;
        try {
            // Decodes with the charset named by response.c; an unknown charset name falls back to
            // the platform default.
            parsed = new String(response.b, com.android.volley.toolbox.g.a(response.c));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.b);
        }
        return q.a(parsed, com.android.volley.toolbox.g.a(response));
    }

    @Override
    public void a(v error) {
        // Error path: lowers pendingRequests once, then checks whether a relogin or OTP prompt is
        // due.
        super.a(error);
        RequestManager.pendingRequests--;
        ReloginBroadcaster.broadcastReloginPrompt(url, error);
    }
}
