package com.zalratra.imedicare.activity;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Only logs the error; it neither retries nor shows anything to the user.
 */
class PdfErrorLogListener implements Response.ErrorListener {
	final PDFViewerActivity activity;
	
	PdfErrorLogListener(PDFViewerActivity paramPDFViewerActivity) {
		this.activity = paramPDFViewerActivity;
	}
	
	@Override
	public void onErrorResponse(VolleyError v) {
		Log.e("PDFViewerActivity", "response error");
		Log.e("PDFViewerActivity", "response " + v.getMessage());
	}
}
