/*
 * Sends the request through Volley but passes only the Content-Length header value to the
 * listener, ignoring the body. The value is null when the header is absent.
 */
package com.zalratra.imedicare.activity;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

/**
 * Request whose result is the Content-Length header of the response.
 */
class PdfStringRequest extends StringRequest {
	final PDFViewerActivity activity;
	
	PdfStringRequest(PDFViewerActivity activity, int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		this.activity = activity;
	}
	
	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// parseCacheHeaders keeps Volley's cache entry based on the response headers, even though
		// the delivered value is a single header.
		return Response.success(response.headers.get("Content-Length"), HttpHeaderParser.parseCacheHeaders(response));
	}
}
