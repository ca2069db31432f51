/*
 * Error handler for a PDF request. It logs the error, including the "Message" entry that ApiResult
 * extracts from it, deletes the target file, and calls downloadPdf again with the same url, so the
 * new download starts with no file at that path.
 */
package com.zalratra.imedicare.activity;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalratra.imedicare.model.ApiResult;

import java.io.File;

class PdfDownloadErrorListener implements Response.ErrorListener {
	final PDFViewerActivity activity;
	final File file;
	final String url;
	
	PdfDownloadErrorListener(PDFViewerActivity activity, File file, String url) {
		this.activity = activity;
		this.file = file;
		this.url = url;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		Log.e("PDFViewerActivity", "response error");
		Log.e("PDFViewerActivity", "response error message: " + new ApiResult("PDFViewerActivity", error).messages.get("Message"));
		
		this.file.delete();
		this.activity.downloadPdf(this.url);
	}
}
