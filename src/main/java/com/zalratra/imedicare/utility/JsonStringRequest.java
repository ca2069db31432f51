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
 * String-bodied request whose body is the given JSON object's text, sent as UTF-8. Both the
 * success and the error path lower RequestManager.pendingRequests once, balancing the increment in
 * addToQueue.
 */
public class JsonStringRequest extends o<String> {
    private final String tag = "AppJSONRequest";
    private final q.b_2<String> listener;
    private String url;
    private Map<String, String> params;
    private static final String contentType = String.format("application/json; charset=%s", "utf-8");
    private final String body;

    public JsonStringRequest(int method, String url, JSONObject jsonRequest,
                             Map<String, String> params, q.b_2<String> listener,
                             q.a_2 errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.url=url;

        this.params = params;

        // A null jsonRequest leaves body null, so b() returns null rather than an empty array.
        body = jsonRequest == null ? null : jsonRequest.toString();

        // Same 90000 / 1 / 1.0F values as every other request class here; keep them in step.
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
    protected q<String> a(k response) {
        String parsed;

        try {
            // Decodes with the charset named by response.c; an unknown charset name falls back to
            // the platform default.
            parsed = new String(response.b, com.android.volley.toolbox.g
                    .a(response.c));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.b);
        }

        return q.a(parsed, com.android.volley.toolbox.g.a(response));
    }

    @Override
    protected void a(String response) {
        listener.a(response);
        RequestManager.pendingRequests--;
    }

    @Override
    public void a(v error) {
        super.a(error);
        RequestManager.pendingRequests--;
        // The counter is lowered before the relogin check runs, so the count settles whatever the
        // status code was.
        ReloginBroadcaster.broadcastReloginPrompt(url, error);
    }


}
