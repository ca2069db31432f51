/*
 * Starts a web view download through Downloader and shows a progress dialog until it ends. The
 * request's destination is a PDF in the public Downloads folder, named from the activity's
 * fileName. The dialog is stored on the activity, and BookAppointmentDownloadReceiver uses it to
 * tell that this screen owns the finished download.
 */
package com.zalratra.imedicare.activity;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Environment;
import android.webkit.DownloadListener;

import com.zalratra.imedicare.utility.Downloader;

import java.io.File;

class BookAppointmentDownloadListener implements DownloadListener {
    final BookAppointmentWebViewActivity activity;

    BookAppointmentDownloadListener(BookAppointmentWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                                long contentLength) {
        Downloader.DownloadRequest request = new Downloader.DownloadRequest(Uri.parse(url));
        // The activity's auth header is sent only to the host of the page it was given for.
        String host = Uri.parse(url).getHost();
        if (host != null && host.equalsIgnoreCase(Uri.parse(activity.url).getHost()))
            request.addHeader("Authorization", activity.authHeader);

        // The public Downloads folder is created if it is missing, so the download has a place to
        // be written.
        File rootDir = new File(Environment.getExternalStorageDirectory() + "/" +
                Environment.DIRECTORY_DOWNLOADS);
        if (!rootDir.isDirectory()) rootDir.mkdir();

        // The saved name is the activity's fileName plus ".pdf", whatever mimeType says. The
        // receiver rebuilds this same path to find the file, so the two must stay in step.
        request.setDestination(Environment.DIRECTORY_DOWNLOADS, activity.fileName + ".pdf");
        Downloader downloader = new Downloader(activity.getContentResolver(),
                activity.getPackageName());
        downloader.enqueue(request);

        // A new dialog replaces any earlier one. It cannot be closed by tapping outside, so it
        // stays up until the receiver dismisses it.
        activity.downloadDialog = new ProgressDialog(activity);
        activity.downloadDialog.setCanceledOnTouchOutside(false);
        activity.downloadDialog.setMessage("Downloading file..");
        activity.downloadDialog.show();
    }
}
