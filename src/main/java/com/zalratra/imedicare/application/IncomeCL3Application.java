/*
 * Runs once per process before any activity. It publishes the application context in two static
 * fields, starts Flurry analytics with logging off, sets up the request queue and the default
 * HTTPS socket factory, and loads the bundled launch configuration. The static fields are set
 * first so that code reading them during the later steps, such as AreaCodeStore's preference
 * access, finds them set.
 */
package com.zalratra.imedicare.application;

import android.app.Application;
import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.zalratra.imedicare.model.AppLaunchManager;
import com.zalratra.imedicare.utility.RequestManager;
import com.zalratra.imedicare.utility.SslContextProvider;

import javax.net.ssl.HttpsURLConnection;

/**
 * The application: keeps its context for the classes that have none, and readies analytics, the
 * request queue and the bundled launch configuration before any screen starts.
 */
public class IncomeCL3Application extends Application {

    /**
     * Both fields hold the application context. It lives as long as the process, so keeping it in
     * a static field does not hold on to any activity.
     */
    public static Context context;
    public static Context appContext;

    private static final String FLURRY_API_KEY = "FLURRY_API_KEY";

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        appContext = getApplicationContext();

        new FlurryAgent.Builder()
                .withLogEnabled(false)
                .build(this, FLURRY_API_KEY);

        // Needs the context above: the queue's SSL context reads the server certificate from the
        // raw resources.
        RequestManager.init(this);
        // The other connections to the app's servers (the PDF HEAD queues, the downloads) trust
        // them the same way.
        try {
            // Any exception while building the SSL context is swallowed, and the platform's
            // default socket factory stays in place.
            HttpsURLConnection.setDefaultSSLSocketFactory(SslContextProvider.getInstance().getSslContext().getSocketFactory());
        } catch (Exception e) {
        }

        // The programs, area codes and banners exist before the first setup screen.
        AppLaunchManager.loadBundledConfig();
    }
}
