/*
 * A StringRequest whose result is the Content-Length response header rather than the body, so the
 * listener receives the server's file size as text.
 */
package app.elrivio;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

class ContentLengthStringRequest extends StringRequest {

    final WebPdfFragment fragment;

    ContentLengthStringRequest(WebPdfFragment webPdfFragment, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        fragment = webPdfFragment;
    }

    // Delivers the Content-Length header instead of the response body
    @Override
    protected com.android.volley.Response<String> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        String contentLength = response.headers.get("Content-Length");
        // The value is null when the header is absent. Cache headers are still parsed, so Volley
        // caches this as it would a normal request.
        return com.android.volley.Response.success(contentLength, HttpHeaderParser.parseCacheHeaders(response));
    }
}
