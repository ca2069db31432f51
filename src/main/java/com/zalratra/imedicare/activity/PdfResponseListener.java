/*
 * Receives the downloaded PDF bytes for PDFViewerActivity and closes its progress dialog. It
 * writes the bytes into the cache file named by the activity's fileName and then displays that
 * file. A failure while writing removes the file and shows the load error toast.
 */
package com.zalratra.imedicare.activity;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class PdfResponseListener implements Response.Listener<byte[]> {

    final PDFViewerActivity activity;

    PdfResponseListener(PDFViewerActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onResponse(byte[] response) {
        activity.progressDialog.dismiss();
        Log.v("PDFViewerActivity", "response success");
        // Concatenating a byte array logs its type and identity hash, not its content.
        Log.v("PDFViewerActivity", "response "+response);
        // This is the cache path that requestPdf checks, so the next open can compare this file's
        // length with the HEAD result.
        File file = new File(activity.getCacheDir().toString(), activity.fileName);
        FileOutputStream fos = null;
        try {
            //write Bytes to file
            InputStream input = new ByteArrayInputStream(response);
            Log.d("PDFViewerActivity","filepath: "+file.getPath());
            fos = new FileOutputStream(file);
            // The bytes are copied in 1 KB chunks until read returns -1. For example, a 2500-byte
            // response takes writes of 1024, 1024 and 452 bytes.
            final int bufferSize = 1024;
            final byte[] buffer = new byte[bufferSize];
            int i;
            while ((i = input.read(buffer)) > 0) {
                fos.write(buffer, 0, i);
            }
            // The stream is closed before display, so the viewer opens a complete file.
            fos.close();
            activity.displayPdf(file);
        } catch (Exception e) {
            // A failure closes the file, drops the partial copy and tells the user.
            e.printStackTrace();
            try {
                if (fos != null) fos.close();
            } catch (IOException ignored) {
            }
            file.delete();
            Toast.makeText(activity, PDFViewerActivity.LOAD_ERROR, Toast.LENGTH_LONG).show();
        }
    }
}
