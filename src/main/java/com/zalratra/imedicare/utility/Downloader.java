/*
 * Runs each download on a new thread with HttpURLConnection, copies the body into a file under
 * external storage, and then sends the completion broadcast from the main thread. enqueue returns
 * at once with an id from a process-wide counter, and the same id goes into the completion Intent
 * so a receiver can match it. DownloadRequest carries the URL, the request headers and the
 * destination. The broadcast is sent after success and failure alike, so receivers must check
 * whether the file exists.
 */
package com.zalratra.imedicare.utility;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalratra.imedicare.application.IncomeCL3Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads a file into a public directory on a thread of its own (the app's servers are trusted
 * through the default SSL socket factory that IncomeCL3Application sets), and announces the end as the
 * platform's DownloadManager does: a DownloadManager.ACTION_DOWNLOAD_COMPLETE broadcast with the
 * download id. A failed download leaves no file.
 */
public class Downloader {

    /**
     * The last id handed out; it starts at 0 in each process, so the first id is 1.
     */
    private static long lastId;

    private final String packageName;

    public Downloader(ContentResolver contentResolver, String packageName) {
        this.packageName = packageName;
    }

    /**
     * Starts the download and returns its id.
     */
    public long enqueue(final DownloadRequest request) {
        final long id;
        // Locking on the class gives concurrent enqueue calls distinct, increasing ids.
        synchronized (Downloader.class) {
            id = ++lastId;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(request);
                final Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                done.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
                // setPackage limits the broadcast to receivers in this package.
                done.setPackage(packageName);
                // The broadcast is posted to the main thread and sent only after download has
                // returned.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        IncomeCL3Application.appContext.sendBroadcast(done);
                    }
                });
            }
        }, "Downloader-" + id).start();
        return id;
    }

    private static void download(DownloadRequest request) {
        // The public directory of the type, where the callers look for the file.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + request.dirType, request.subPath);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
            // Headers added through addHeader are copied onto the connection before it connects.
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // getInputStream throws on an HTTP error status before the output file is opened, and
            // try-with-resources closes both streams on every path.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (Exception e) {
            Log.e("Downloader", "download failed: " + request.uri, e);
            file.delete();
        }
    }

    public static class DownloadRequest {
        final Uri uri;
        /**
         * A later addHeader call with the same name replaces the earlier value.
         */
        final Map<String, String> headers = new HashMap<String, String>();
        String dirType = Environment.DIRECTORY_DOWNLOADS;
        String subPath;

        public DownloadRequest(Uri uri) {
            this.uri = uri;
            // The default file name is the URL's last path segment, e.g. report.pdf for
            // .../files/report.pdf.
            this.subPath = uri.getLastPathSegment();
        }

        public void addHeader(String header, String value) {
            headers.put(header, value);
        }

        /**
         * Saves the file in the public directory of the given type (e.g.
         * Environment.DIRECTORY_DOWNLOADS), under subPath. That directory must exist.
         */
        public void setDestination(String dirType, String subPath) {
            this.dirType = dirType;
            this.subPath = subPath;
        }
    }
}
