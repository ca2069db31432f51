package app.elrivio;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

class ContentLengthStringRequest extends StringRequest {

    final WebPdfFragment fragment;

    ContentLengthStringRequest(WebPdfFragment webPdfFragment, int method, String url, c.a.a.q.b_2 listener, c.a.a.q.a_2 errorListener) {
        super(method, url, listener, errorListener);
        fragment = webPdfFragment;
    }

    // Delivers the Content-Length header instead of the response body
    @Override
    protected c.a.a.q<String> a(c.a.a.k response) {
        // The lookup uses the exact key "Content-Length". If the header is absent, null is
        // delivered as the response.
        String contentLength = (String) response.c.get("Content-Length");
        return c.a.a.q.a(contentLength, HttpHeaderParser.a(response));
    }
}
