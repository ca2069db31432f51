package com.zalratra.imedicare.activity;

import android.util.Log;

import com.android.volley.Response;

import java.io.File;

/**
 * Receives the remote Content-Length from PdfStringRequest. The cached PDF is reused only if its
 * byte size matches; otherwise it is deleted and downloaded again.
 */
class PdfDownloadSuccessListener implements Response.Listener<String> {
	final PDFViewerActivity activity;
	final File file;
	final String url;
	
	PdfDownloadSuccessListener(PDFViewerActivity activity, File file, String url) {
		this.activity = activity;
		this.file = file;
		this.url = url;
	}
	
	@Override
	public void onResponse(String response) {
		// Without a Content-Length the size is unknown (-1), so a cached copy is not reused.
		long contentLength = response == null ? -1L : Long.parseLong(response);
		Log.d("PDFViewerActivity", activity.getCacheDir() + "/" + activity.fileName);
		if (this.file.isFile()) {
			// A cached file with the expected size is shown as is
			if (this.file.length() == contentLength) {
				this.activity.displayPdf(this.file);
				return;
			}
			
			// The mismatched copy is removed before the new download, so it is not reused.
			this.file.delete();
		}
		
		this.activity.downloadPdf(this.url);
	}
}
