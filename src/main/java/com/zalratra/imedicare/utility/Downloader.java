package com.zalratra.imedicare.utility;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.zalratra.imedicare.application.IncomeCL3Application;

/**
 * Hands downloads to the platform's DownloadManager, which announces each finished one with
 * DownloadManager.ACTION_DOWNLOAD_COMPLETE.
 */
public class Downloader {

    /**
     * The resolver and package name are those of the caller's context; the platform's
     * DownloadManager takes both from the application context itself.
     */
    public Downloader(ContentResolver contentResolver, String packageName) {
    }

    /**
     * Returns the download id the platform gave the request.
     */
    public long enqueue(DownloadRequest request) {
        DownloadManager downloadManager = (DownloadManager) IncomeCL3Application.appContext
                .getSystemService(Context.DOWNLOAD_SERVICE);
        return downloadManager.enqueue(request.request);
    }

    public static class DownloadRequest {
        final DownloadManager.Request request;

        public DownloadRequest(Uri uri) {
            request = new DownloadManager.Request(uri);
        }

        public void addHeader(String header, String value) {
            request.addRequestHeader(header, value);
        }

        /**
         * Saves the file in the public directory of the given type (e.g.
         * Environment.DIRECTORY_DOWNLOADS), under subPath. That directory must exist.
         */
        public void setDestination(String dirType, String subPath) {
            request.setDestinationInExternalPublicDir(dirType, subPath);
        }
    }
}
