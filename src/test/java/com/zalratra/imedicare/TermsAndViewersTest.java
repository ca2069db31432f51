/*
 * Covers the Terms of Use web page, the PDF it links to, and the settings action that clears the
 * caches. fetch asks the page's WebViewClient for a URL's response the same way the web engine
 * would. The first test also checks that a recreated activity keeps its title and address, that a
 * mail link becomes an ACTION_SENDTO start, and that reopening the PDF viewer starts no new Volley
 * dispatcher threads. The second fills the clinic and image caches through the clinic tab, then
 * clears them from the settings list.
 */
package com.zalratra.imedicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.github.barteksc.pdfviewer.PDFView;
import com.zalratra.imedicare.activity.MainActivity;
import com.zalratra.imedicare.activity.PDFViewerActivity;
import com.zalratra.imedicare.activity.WebViewActivity;
import com.zalratra.imedicare.model.ClinicCollection;
import com.zalratra.imedicare.utility.RequestManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class TermsAndViewersTest {

    @After
    public void end() {
        TestSupport.endActivities();
    }

    /** What the web engine gets for a URL through the page's client, as text. */
    static String fetch(WebView view, String url) throws Exception {
        // Calls the client directly, as the engine would. The client must return a response for
        // this URL, or getData below fails.
        WebResourceResponse response = shadowOf(view).getWebViewClient().shouldInterceptRequest(view, url);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = response.getData()) {
            in.transferTo(out);
        }
        // Returns the MIME type, a space, and then the body decoded as UTF-8.
        return response.getMimeType() + " " + out.toString("UTF-8");
    }

    @Test
    public void termsOfUsePageAndItsPdf() throws Exception {
        Activity web = ContactUsTest.openFromSettings(12, WebViewActivity.class);
        assertEquals("Terms of Use", web.getTitle().toString());
        WebView view = web.findViewById(R.id.webView);
        String url = "https://app.provider.example/v2/app/info/TOU_pdf.html";
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // Recreating the activity, as after a rotation, must keep both the title and the loaded
        // address.
        WebViewActivity again = TestSupport.launch(WebViewActivity.class, web.getIntent()).recreate().get(); // e.g. rotated
        assertEquals("Terms of Use", String.valueOf(again.getTitle()));
        assertEquals(url, shadowOf((WebView) again.findViewById(R.id.webView)).getLastLoadedUrl());
        String page = fetch(view, url);
        assertTrue(page, page.startsWith("text/html ") && page.contains("<h2>Terms of Use</h2>"));

        WebViewClient client = shadowOf(view).getWebViewClient();
        // A mail link is handed to an ACTION_SENDTO activity instead of being loaded in the page.
        client.shouldOverrideUrlLoading(view, "mailto:support@clinicnet.example");
        assertEquals(Intent.ACTION_SENDTO, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // a cached copy of an older version of the document gives way to the server's
        java.nio.file.Files.write(new java.io.File(web.getCacheDir(), "TOU.pdf").toPath(), "%PDF old terms".getBytes("US-ASCII"));
        // Opening the PDF link starts PDFViewerActivity, which must show the server's document
        // rather than the older cached file written just above.
        client.shouldOverrideUrlLoading(view, "https://app.provider.example/v2/app/info/TOU.pdf");
        Activity pdf = TestSupport.launch(PDFViewerActivity.class, TestSupport.nextStarted(PDFViewerActivity.class)).get();
        PDFView pdfView = pdf.findViewById(R.id.pdfView);
        String[] file = TestSupport.pdfShown(pdfView);
        assertEquals("TOU.pdf", file[0]);
        assertTrue(file[1], file[1].startsWith("%PDF") && file[1].contains("(By using this app you agree to these terms.) Tj"));
        // Counts the live Volley NetworkDispatcher threads. Each start of a RequestQueue creates
        // new dispatcher threads, so an unchanged count shows the relaunch did not start another
        // queue.
        java.util.function.LongSupplier dispatchers = () -> Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof com.android.volley.NetworkDispatcher).count();
        long running = dispatchers.getAsLong();
        TestSupport.launch(PDFViewerActivity.class, pdf.getIntent()); // opened again: no more request threads
        assertEquals(running, dispatchers.getAsLong());
    }

    @Test
    public void clearCacheEmptiesClinicsAndImages() throws Exception {
        MainActivity main = ClinicLocatorTest.openClinicTab("alice@example.com", "Passw0rd1", 4, null).get();
        // The clinic rows request their photos, and the answers fill RequestManager's bitmap
        // cache.
        assertTrue(TestSupport.await(() -> RequestManager.getBitmapCache().size() > 0)); // the rows' clinic photos
        assertEquals(5, ClinicCollection.getInstance().getClinicsById().size());

        ((TabLayout) main.findViewById(R.id.sliding_tabs)).getTabAt(4).select();
        // The settings list exists only once the tab's fragment has been attached, so it is
        // awaited before use.
        TestSupport.await(() -> main.findViewById(R.id.listView_settings) != null);
        ListView settings = main.findViewById(R.id.listView_settings);
        // The row at position 14 is the clear-cache action; its effect is confirmed by the toast
        // and by both caches being empty.
        settings.performItemClick(null, 14, 14);
        assertEquals("Cache is successfully cleared", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ClinicCollection.getInstance().getClinicsById().size());
        assertEquals(0, RequestManager.getBitmapCache().size());
    }
}
