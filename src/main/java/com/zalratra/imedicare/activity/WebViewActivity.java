/*
 * Shows a web page, or hands a PDF to PDFViewerActivity, using options from the launching intent.
 * Page resources pass through PinnedWebViewClient into fetchResponse. fetchResponse opens each URL
 * with HttpsURLConnection, using the SSLContext from SslContextProvider, and adds the
 * Authorization header only for the page's own host. loadUrl sends that header with the main page
 * as well. DownloadCompleteReceiver stays registered from onCreate to onDestroy and opens finished
 * PDF downloads.
 */
package com.zalratra.imedicare.activity;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebResourceResponse;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.utility.SSLPinningWebView;
import com.zalratra.imedicare.utility.SslContextProvider;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class WebViewActivity extends android.support.v7.app.AppCompatActivity {

    private String title;
    private String url;
    private boolean allowRefresh;
    private boolean allowZoom;
    private boolean isPdf;
    private boolean fitContent;
    /**
     * Package-private so that DownloadCompleteReceiver can build the downloaded file's name from
     * it.
     */
    String fileName;

    private SSLPinningWebView webView;
    ProgressDialog loadingDialog;
    /**
     * Read by DownloadCompleteReceiver, which ignores completed downloads while this is null.
     */
    ProgressDialog pdfDialog;
    /**
     * Set by initSsl; it stays null if SslContextProvider throws.
     */
    private SSLContext sslContext;
    /**
     * The full Authorization header value from the auth extra, or null when no header should be
     * sent.
     */
    private String authHeader;

    /**
     * Registered in onCreate and unregistered in onDestroy, so each registration is paired with
     * one removal.
     */
    BroadcastReceiver downloadReceiver = new DownloadCompleteReceiver(this);

    /**
     * Loads the current url, adding the Authorization header when one was given.
     * DownloadRetryListener calls it for retries, and the refresh menu calls it on the PDF path.
     */
    final void loadUrl() {
        // The header map is built as an anonymous HashMap subclass with an instance initializer,
        // which is why the serial warning is silenced.
        if (authHeader != null) {
            //noinspection serial
            webView.loadUrl(url, new HashMap<String, String>() {
                {
                    put("Authorization", authHeader);
                }
            });
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * A failure here is only logged and leaves sslContext null. A later fetchResponse then fails
     * inside its try block and returns an empty response.
     */
    private void initSsl() {
        try {
            sslContext = SslContextProvider.getInstance().getSslContext();
        } catch (Exception e) {
            Log.d("WebViewActivity", e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Registered before the intent is read. On the isPdf path the activity finishes right
        // away, and onDestroy still unregisters the receiver.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        initSsl();

        // getExtras is expected to be non-null: the activity must be launched with extras, at
        // least title and url.
        Bundle extras = getIntent().getExtras();
        title = extras.getString("title");
        url = extras.getString("url");
        allowRefresh = extras.getBoolean("allowRefresh");
        allowZoom = extras.getBoolean("allowZoom");
        isPdf = extras.getBoolean("isPdf");
        fileName = extras.getString("fileName");
        fitContent = extras.getBoolean("fitContent");
        authHeader = extras.getString("auth");

        // A restored state overrides only title and URL, where it holds them; all other options
        // always come from the launching intent.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title", title);
            url = savedInstanceState.getString("url", url);
        }

        setTitle(title);

        // PinnedWebViewClient shows and hides this dialog around each page load.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setMessage("Loading..");

        webView = (SSLPinningWebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);

        // Together, these two settings let a page use a wide viewport and start zoomed out to show
        // its whole width.
        if (fitContent) {
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
        }

        if (allowZoom) webView.getSettings().setBuiltInZoomControls(true);

        // PDFs are not shown in the WebView. The url, auth and title are forwarded, and this
        // activity finishes and returns before the client, pinning and load are set up.
        if (isPdf) {
            Intent i = new Intent(this, PDFViewerActivity.class);
            i.putExtra("url", url);
            i.putExtra("auth", authHeader);
            i.putExtra("title", title);
            startActivity(i);

            finish();
            return;
        }

        // Set before loadUrl so that the first page's resources already pass through
        // fetchResponse.
        webView.setWebViewClient(new PinnedWebViewClient(this));

        try {
            // A pinning setup failure is only logged, and the page still loads.
            webView.initPinning();
        } catch (Exception e) {
            Log.d("WebViewActivity", e.getMessage());
        }

        loadUrl();
    }

    /**
     * Fetches one resource for the WebView over a connection that uses the pinned socket factory.
     * The MIME type is cut at the first semicolon, and the encoding comes from Content-Encoding. A
     * missing content type, or any exception, ends with a WebResourceResponse whose fields are all
     * null.
     */
    WebResourceResponse fetchResponse(Uri url) {

        Log.d("SSL_PINNING_WEBVIEWS", "GET: " + url.toString());
        WebResourceResponse response = null;

        try {
            URL myUrl = new URL(url.toString());
            HttpsURLConnection urlConnection = (HttpsURLConnection) myUrl.openConnection();

            // Within this method the header goes only to the host of the page url, so requests to
            // other hosts go without it.
            if (authHeader != null && isSameHost(url)) {
                urlConnection.setRequestProperty("Authorization", authHeader);
            }

            // Replaces the default socket factory for this one connection with the factory from
            // the pinned SSLContext.
            urlConnection.setSSLSocketFactory(sslContext.getSocketFactory());

            // On success the stream is handed to the WebView for reading and is not closed here.
            InputStream is = urlConnection.getInputStream();
            String mime = urlConnection.getContentType();

            if (mime != null) {

                String encoding = urlConnection.getContentEncoding();

                // For example, text/html; charset=utf-8 becomes text/html, because
                // WebResourceResponse takes the bare type.
                if (mime.contains(";")) {
                    String[] temp = mime.split(";");
                    mime = temp[0].trim();
                }

                Log.d("SSL_PINNING_WEBVIEWS", "Mime: " + mime);
                response = new WebResourceResponse(mime, encoding, is);
            } else {
                // With no content type there is no response to build, so the stream and connection
                // are released here.
                is.close();
                urlConnection.disconnect();
            }
        } catch (Exception e) {
            Log.d("WebViewActivity", e.getLocalizedMessage());
        }

        // A failed or untyped fetch still returns an object rather than null.
        if (response == null) {
            response = new WebResourceResponse(null, null, null);
        }

        return response;
    }

    /**
     * Compares the two hosts ignoring case, so hosts that differ only in letter case match. A null
     * url, a null target or a missing host gives false.
     */
    private boolean isSameHost(Uri target) {
        if (this.url == null || target == null) return false;
        String baseHost = Uri.parse(this.url).getHost();
        String host = target.getHost();
        return baseHost != null && host != null && baseHost.equalsIgnoreCase(host);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The refresh menu appears only when the intent allowed it; otherwise the default menu
        // handling applies.
        if (allowRefresh) {
            getMenuInflater().inflate(R.menu.menu_web_view, menu);
            return true;
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_refresh:
                // On the PDF path the original url is loaded again with its header; otherwise the
                // WebView reloads its current page.
                if (isPdf) {
                    loadUrl();
                } else {
                    webView.reload();
                }

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
