package app.elrivio;

import android.os.Environment;

import java.io.File;

class ContentLengthListener implements com.android.volley.Response.Listener<String> {

    final WebPdfFragment fragment;

    final String url;

    ContentLengthListener(WebPdfFragment webPdfFragment, String pdfUrl) {
        fragment = webPdfFragment;
        url = pdfUrl;
    }

    @Override
    public void onResponse(String response) {
        // A missing header (e.g. a chunked answer) gives -1, which no local file matches.
        long contentLength = response == null ? -1 : Long.parseLong(response);

        // Reuse the downloaded file only when its size matches the server's Content-Length
        File pdf = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + fragment.fileName);
        if (pdf.isFile()) {
            long fileSize = pdf.length();
            // A local file of 1048576 bytes against a header of 1050000 does not match, so the
            // file is deleted and downloaded again.
            if (fileSize == contentLength) {
                fragment.openPdf(pdf);
            } else {
                pdf.delete();
                fragment.startDownload(url);
            }
        } else {
            fragment.startDownload(url);
        }
    }
}
