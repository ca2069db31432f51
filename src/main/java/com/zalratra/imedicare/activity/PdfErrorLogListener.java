package com.zalratra.imedicare.activity;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Logs the error, closes the progress dialog and tells the user; it does not retry.
 */
class PdfErrorLogListener implements Response.ErrorListener {
	final PDFViewerActivity activity;
	
	PdfErrorLogListener(PDFViewerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		Log.e("PDFViewerActivity", "response error");
		Log.e("PDFViewerActivity", "response " + error.getMessage());
		activity.progressDialog.dismiss();
		Toast.makeText(activity, PDFViewerActivity.LOAD_ERROR, Toast.LENGTH_LONG).show();
	}
}
