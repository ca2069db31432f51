package com.zalratra.imedicare.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.github.barteksc.pdfviewer.PDFView;
import com.zalratra.imedicare.R;
import com.zalratra.imedicare.utility.ApiRequest;
import com.zalratra.imedicare.utility.RequestManager;
import com.zalratra.imedicare.utility.TestModeUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows a PDF from the intent's url and caches it in the cache directory under the url's last path
 * segment.
 */
public class PDFViewerActivity extends AppCompatActivity {

    private PDFView pdfView;
    private String url;
    private String title;
    private String authToken;
    String fileName;
    ProgressDialog progressDialog;
    private static RequestQueue headQueue;
    /** Shown when the document can be neither fetched nor written. */
    static final String LOAD_ERROR = "Unable to load the document. Please try again later.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfviewer);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The pdf view is only used above API level 10
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            // Getting the pdf view from layout
            pdfView = (PDFView) findViewById(R.id.pdfView);
        }

        // Retrieving the url on the intent
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The extras and the url are required; the title and auth extras may be absent.
        url = extras.getString("url");
        title = extras.getString("title");
        authToken = extras.getString("auth");
        // For a url ending in "docs/claim.pdf" the name is "claim.pdf"; different urls with the
        // same last segment share one cache file.
        fileName= url.substring(url.lastIndexOf('/') + 1, url.length());
        // Setting the title
        this.setTitle(title);

        // Setting up the progress dialog
        progressDialog = new ProgressDialog(this);
        // A touch outside the dialog does not close it, so it stays up until the download response
        // arrives.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Loading..");


        // Requesting the pdf
        requestPdf(url);
    }

    /**
     * Closes the viewer when the home button is pressed
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;

            default:

                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Checks the url with a HEAD request, then shows the cached file or downloads the pdf
     * @param urlPath the url of the pdf
     */
    private void requestPdf(final String urlPath) {

        final File file = new File(this.getCacheDir() + "/" +fileName);

        // The HEAD result is the server's Content-Length: a cached file of that size is shown, any
        // other is downloaded again.
        sendHeadRequest(urlPath, this, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (file.exists() && String.valueOf(file.length()).equals(response)) {
                    displayPdf(file);
                } else {
                    downloadPdf(urlPath);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // With no cached file and a failed HEAD request, the user is told so.
                if (file.exists()) {
                    displayPdf(file);
                } else {
                    error.printStackTrace();
                    Toast.makeText(PDFViewerActivity.this, LOAD_ERROR, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Sends a HEAD request for the url
     */
    private void sendHeadRequest(String url, Context context, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // One RequestQueue, started on the first HEAD request, serves every viewer.
        if (headQueue == null) headQueue = Volley.newRequestQueue(context.getApplicationContext());

        // Request the headers of the provided URL.
        PdfStringRequest headRequest = new PdfStringRequest(this, Request.Method.HEAD, url, listener, errorListener);
        headQueue.add(headRequest);

    }

    /**
     * Downloads the pdf, which is then written to the cache and displayed
     * @param urlPath the url of the pdf
     */
    void downloadPdf(String urlPath) {

        progressDialog.show();
        ApiRequest apiRequest = null;
        Map<String, String> headers = new HashMap<String, String>();

        // The Authorization header is sent only when the auth extra was given.
        if (authToken != null) {
            headers.put("Authorization", authToken);
        }
        apiRequest = new ApiRequest(Request.Method.GET, urlPath, null, headers,
                new PdfErrorLogListener(this));
        // PdfResponseListener dismisses the progress dialog shown above and then writes the file.
        apiRequest.setResponseListener(new PdfResponseListener(this));
        RequestManager.addToQueue(apiRequest);
    }

    /**
     * Since the pdf is received now in the form of file , we will open it in this function
     * For different android level we call different methods
     * @param file the cached pdf
     */
    void displayPdf(File file) {
        Log.d("PDFViewerActivity", file.toString());

        // Up to API level 10 the pdf is handed to an external viewer
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
            try {
                // pdfView is never set up to API level 10, so this path must not touch it.
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(
                        this,
                        "PDF viewer application is not found. Please install from Play Store and try again.",
                        Toast.LENGTH_LONG).show();
            }

        } else {
            // In test mode nothing is rendered.
            if (!TestModeUtil.isTestMode()) {
                pdfView.enableRenderDuringScale(true);
                PDFView.Configurator builder = pdfView.fromUri(Uri.fromFile(file));
                builder.defaultPage(0);
                builder.scrollHandle(new com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle(this));
                builder.load();
            }
        }
    }


}
