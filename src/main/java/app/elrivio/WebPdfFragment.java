/*
 * Handles a PDF given by the url argument: onCreateView takes the file name from the URL's last
 * path segment and, on API 23 and later, checks storage permission first. downloadFile sends a
 * HEAD request for the URL through one shared Volley queue, with listeners that hold this
 * fragment. startDownload registers downloadReceiver for download completion before enqueueing the
 * file into Downloads, and openPdf shows a file either in an external viewer on API 10 and below
 * or in the embedded PDFView.
 */
package app.elrivio;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.zalratra.imedicare.R;
import com.zalratra.imedicare.utility.Downloader;
import com.zalratra.imedicare.utility.TestModeUtil;

import java.io.File;

public class WebPdfFragment extends Fragment {

    String pdfUrl;
    /**
     * Last path segment of pdfUrl, also used as the saved file's name.
     */
    String fileName;
    /**
     * Created with the fragment and registered in startDownload for DownloadManager completion
     * broadcasts.
     */
    BroadcastReceiver downloadReceiver = new DownloadCompleteReceiver(this);
    /**
     * The hosting activity, set in onCreateView before any permission check or request uses it.
     */
    Context context;
    private PDFView pdfView;

    void downloadFile(final String pdfUrl) {

        // Both listeners keep this fragment so the HEAD response or error is handled here.
        ContentLengthListener contentLengthListener = new ContentLengthListener(this, pdfUrl);
        PdfErrorListener pdfErrorListener = new PdfErrorListener(this);

        requestContent(pdfUrl, context, contentLengthListener, pdfErrorListener);
    }

    private void checkStoragePermission() {
        // Without the permission a dialog explains why before StoragePermissionListener acts; with
        // it the request starts at once.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            new AlertDialog.Builder(context)
                    .setCancelable(true)
                    .setTitle("Permission is required")
                    .setMessage("To download a file, it is necessary to allow required permission.")
                    .setPositiveButton("Okay", new StoragePermissionListener(this))
                    .create()
                    .show();
        } else {
            downloadFile(pdfUrl);
        }
    }

    //show dialog if permission is denied
    private void showPermissionDeniedDialog() {
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage(R.string.permission_access_gallery)
                .setPositiveButton("Okay", null)
                .show();
    }

    void startDownload(String pdfUrl) {
        // Registered before enqueueing so the completion broadcast is not missed.
        context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Downloader.DownloadRequest request = new Downloader.DownloadRequest(Uri.parse(pdfUrl));
        // mkdir creates only the last directory level, so external storage itself must already
        // exist.
        File downloadsDir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS);
        if (!downloadsDir.isDirectory())
            downloadsDir.mkdir();
        // Saves under the Downloads directory with the name taken from the URL.
        request.setDestination(Environment.DIRECTORY_DOWNLOADS, fileName);
        new Downloader(context.getContentResolver(), context.getPackageName()).enqueue(request);
    }

    public static WebPdfFragment newInstance(String url) {
        WebPdfFragment fragment = new WebPdfFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web_pdf, container, false);

        // pdfView is looked up only above API 10, the same range in which openPdf uses it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            pdfView = (PDFView) rootView.findViewById(R.id.pdfView);
        }
        context = getActivity();

        Bundle bundle = getArguments();
        // Requires the url argument that newInstance sets.
        pdfUrl = bundle.getString("url");

        // Example: a URL ending in /docs/plan.pdf gives plan.pdf; a URL with no slash gives the
        // whole string.
        fileName = pdfUrl.substring(pdfUrl.lastIndexOf('/') + 1, pdfUrl.length());

        // Runtime permissions apply from API 23; earlier versions grant them at install, so the
        // request starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkStoragePermission();
        } else {
            downloadFile(pdfUrl);
        }

        return rootView;
    }

    //handle response for permission requested
    @Override
    public void onRequestPermissionsResult(final int requestCode,
                  final String permissions[], final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only request code 100 is handled; results for other codes are ignored.
            case 100:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, download the file.
                    Log.d("WebPDFFragment", "Permission Granted");
                    downloadFile(pdfUrl);
                } else {
                    // permission denied, tell the user.
                    Log.d("WebPDFFragment", "Permission Denied");
                    showPermissionDeniedDialog();
                }
            break;
        }
    }

    /**
     * Static, so one queue serves all instances; it is built from the application context so it
     * holds no activity.
     */
    private static com.android.volley.RequestQueue headQueue;

    // Request method 4 (HEAD), on one queue started on the first request
    private void requestContent(String url, Context context, com.android.volley.Response.Listener<String> listener, com.android.volley.Response.ErrorListener errorListener) {
        if (headQueue == null) headQueue = com.android.volley.toolbox.Volley.newRequestQueue(context.getApplicationContext());
        // HEAD fetches only headers, so the listener can read the content length without
        // downloading the body.
        headQueue.add(new ContentLengthStringRequest(this, com.android.volley.Request.Method.HEAD, url, listener, errorListener));
    }

    void openPdf(File pdfFile) {
        // API 10 and below have no PDFView here, so an installed viewer app is launched, with a
        // toast when none exists.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(pdfFile), "application/pdf");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException exp) {
                Toast.makeText(context, "PDF viewer application is not found. Please install from Play Store and try again.", Toast.LENGTH_LONG).show();
            }
        } else {
            // Test mode skips rendering; otherwise the file opens on its first page with a scroll
            // handle.
            if (!TestModeUtil.isTestMode()) {
                pdfView.enableRenderDuringScale(true);
                com.github.barteksc.pdfviewer.PDFView.Configurator config = pdfView.fromUri(Uri.fromFile(pdfFile));
                config.defaultPage(0);
                config.scrollHandle(new com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle(context));
                config.load();
            }
        }
    }
}
