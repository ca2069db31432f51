/*
 * Shows a web page in a WebView set up entirely from intent extras: the title, the URL, refresh,
 * zoom and fit flags, PDF mode, a file name and an optional Authorization value. loadPage sends
 * the Authorization header when one was given. In PDF mode a download listener is attached. A
 * DOWNLOAD_COMPLETE receiver is registered in onCreate and unregistered in onDestroy, so the two
 * calls must stay paired. The helper classes built here are given this activity and can reach its
 * package-private fields.
 */
package com.zalratra.imedicare.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.zalratra.imedicare.R;

import java.util.HashMap;
import java.util.Map;

public class BookAppointmentWebViewActivity extends AppCompatActivity {
    private String title;
    String url;
    private boolean allowRefresh;
    private boolean isPdf;
    String fileName;
    private boolean allowZoom;
    private boolean fitContent;
    ProgressDialog downloadDialog;
    private WebView webView;
    String authHeader;
    ProgressDialog loadingDialog;

    /**
     * Created together with the activity so that onCreate can register it and onDestroy can
     * unregister the same instance.
     */
    BroadcastReceiver downloadReceiver = new BookAppointmentDownloadReceiver(this);

    final void loadPage() {
        // The header map applies to this loadUrl request; without an auth value the URL is loaded
        // plainly.
        if (this.authHeader != null) {
            Map headers = new HashMap();
            headers.put("Authorization", this.authHeader);
            this.webView.loadUrl(this.url, headers);
        } else {
            this.webView.loadUrl(this.url);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_book_appointment_web_view);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Registered whatever isPdf is, which matches the unconditional unregisterReceiver in
        // onDestroy.
        this.registerReceiver(this.downloadReceiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
        // The starting intent must carry extras; getExtras() returns null otherwise and these
        // reads would throw.
        Bundle extras = this.getIntent().getExtras();
        this.title = extras.getString("title");
        this.url = extras.getString("url");
        this.allowRefresh = extras.getBoolean("allowRefresh");
        this.allowZoom = extras.getBoolean("allowZoom");
        this.isPdf = extras.getBoolean("isPdf");
        this.fileName = extras.getString("fileName");
        this.fitContent = extras.getBoolean("fitContent");
        this.authHeader = extras.getString("auth");
        if (savedInstanceState != null) {
            // Saved values win over the extras; when a key is absent, the value from the extras is
            // kept.
            this.title = savedInstanceState.getString("title", this.title);
            this.url = savedInstanceState.getString("url", this.url);
        }

        this.setTitle(this.title);
        this.loadingDialog = new ProgressDialog(this);
        // Touching outside the dialog won't close it.
        this.loadingDialog.setCanceledOnTouchOutside(false);
        this.loadingDialog.setMessage("Loading..");
        this.webView = (WebView) this.findViewById(R.id.webView);
        this.webView.getSettings().setJavaScriptEnabled(true);
        if (this.fitContent) {
            // Overview mode with a wide viewport zooms out so the page fits the screen width.
            this.webView.getSettings().setLoadWithOverviewMode(true);
            this.webView.getSettings().setUseWideViewPort(true);
        }

        if (this.allowZoom) {
            this.webView.getSettings().setBuiltInZoomControls(true);
        }

        // Downloads are handled only in PDF mode.
        if (this.isPdf) {
            this.webView.setDownloadListener(new BookAppointmentDownloadListener(this));
        }

        this.webView.setWebViewClient(new BookAppointmentWebViewClient(this));
        this.loadPage();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean shown;
        // The refresh menu appears only when the caller asked for it; otherwise the default menu
        // is used.
        if (this.allowRefresh) {
            this.getMenuInflater().inflate(R.menu.menu_web_view, menu);
            shown = true;
        } else {
            shown = super.onCreateOptionsMenu(menu);
        }

        return shown;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.downloadReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        boolean handled;
        if (itemId != android.R.id.home) {
            if (itemId != R.id.action_refresh) {
                handled = super.onOptionsItemSelected(item);
            } else {
                if (this.isPdf) {
                    // In PDF mode refresh reissues the original URL through loadPage, with the
                    // auth header, instead of reloading the current page.
                    this.loadPage();
                } else {
                    this.webView.reload();
                }

                handled = true;
            }
        } else {
            this.finish();
            handled = true;
        }

        return handled;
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
