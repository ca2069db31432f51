/*
 * Handles a successful byte-array response by writing it into the application's external cache
 * directory under the name the server sends in the X-Appt-Filename response header. It then
 * reports the saved path and name to a FileCallback. The ApiRequest is kept so its response
 * headers can be read once the body arrives. A null body, a name that resolves outside the cache
 * directory, or an I/O failure each lead to one error callback with a generic message and no path.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;
import com.zalratra.imedicare.application.IncomeCL3Application;
import com.zalratra.imedicare.utility.ApiRequest;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class MHCElrivioFileDownloadListener implements Response.Listener<byte[]> {
    final ClaimRecord claim;
    final FileCallback callback;
    final ApiRequest request;

    MHCElrivioFileDownloadListener(ClaimRecord claim, ApiRequest request, FileCallback callback) {
        this.claim = claim;
        this.request = request;
        this.callback = callback;
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the check. A
     * separator is appended to the base so that a sibling directory does not pass as inside it.
     * For example, base /a/cache becomes /a/cache/: /a/cache/x.pdf passes, while /a/cacheX/x.pdf
     * and /a/cache/../x.pdf fail. A null base falls back to the canonical current working
     * directory.
     */
    private static boolean isInsideDirectory(File base, File file) throws IOException {
        String basePath = (base != null ? base : new File("")).getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    @Override
    public void onResponse(final byte[] body) {
        Log.v("MHCElrivio", "response success");
        // Concatenating a byte array logs its type and identity hash, not its contents.
        Log.v("MHCElrivio", "response " + body);
        try {
            if( body != null) {
                // Save the downloaded bytes in the external cache under the name given by the server.
                String filename = request.responseHeaders.get("X-Appt-Filename").toString();
                Log.d("MHCElrivio", "filename: " + filename);
                ByteArrayInputStream in = new ByteArrayInputStream(body);
                // getExternalCacheDir can return null when external storage is unavailable. new
                // File(null, name) then resolves against the working directory, which is also the
                // base that isInsideDirectory uses for a null directory.
                File cacheDir = IncomeCL3Application.context.getExternalCacheDir();
                File downloadfile = new File(cacheDir, filename);
                // The name is checked before any output stream is opened. A header such as ../x
                // therefore never creates or truncates a file outside the cache. The exception
                // thrown here reaches the FileNotFoundException catch below.
                if (!isInsideDirectory(cacheDir, downloadfile)) {
                    in.close();
                    throw new FileNotFoundException("Invalid file name: " + filename);
                }
                Log.d("MHCElrivio", "filepath: " + downloadfile.getPath());
                // FileOutputStream overwrites any earlier cached file that has the same name.
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(downloadfile));
                // The bytes are copied in chunks of at most 1024; the file is closed even when a
                // write fails.
                byte[] buf = new byte[1024];
                int bytesRead;
                try {
                    while ((bytesRead = in.read(buf)) != -1) {
                        bos.write(buf, 0, bytesRead);
                    }
                    bos.flush();
                } finally {
                    bos.close();
                }
                in.close();

                // On success both the object and the error are null, and the caller reaches the
                // content through the returned path.
                callback.onResult(null, downloadfile.getPath(), filename, null);
            } else {
                new NullPointerException("Response is null");
                // A null body is reported with the same generic message as a write failure.
                Map<String, String> errorMap = new HashMap<String, String>();
                errorMap.put("Message", "Error in response data.");
                ApiResult result = new ApiResult("MHCElrivio", errorMap);
                callback.onResult(null, null, null, result);
                return;
            }
        } catch (FileNotFoundException e) {
            // Reached for a rejected file name and also when the output file cannot be opened.
            // This catch must stay ahead of the IOException catch because FileNotFoundException is
            // its subclass.
            e.printStackTrace();

            Map<String, String> errorMap = new HashMap<String, String>();
            errorMap.put("Message", "Error in response data.");

            ApiResult result = new ApiResult("MHCElrivio", errorMap);
            callback.onResult(null, null, null, result);
            return;

        } catch (IOException e) {
            // Covers failures while resolving canonical paths or while writing or closing the
            // streams.
            e.printStackTrace();

            Map<String, String> errorMap = new HashMap<String, String>();
            errorMap.put("Message", "Error in response data.");

            ApiResult result = new ApiResult("MHCElrivio", errorMap);
            callback.onResult(null, null, null, result);

            return;
        }
    }
}
