/*
 * Builds one TLS SSLContext for the process, lazily, and hands it out through a synchronized
 * singleton. getSslContext reads an X.509 certificate from a raw resource and stores it under one
 * alias in an empty in-memory key store. It then initialises the context with a
 * KeyStoreTrustManager over that store. The finished context is kept in the instance, so every
 * later call returns the same object.
 */
package com.zalratra.imedicare.utility;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.application.IncomeCL3Application;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * The SSL context of every connection to the app's servers: it trusts the server certificate
 * shipped with the app (res/raw/server_cert) through KeyStoreTrustManager.
 */
public class SslContextProvider {

    private static SslContextProvider instance;
    private SSLContext sslContext;

    public static synchronized SslContextProvider getInstance() {
        if (instance == null) {
            instance = new SslContextProvider();
        }
        return instance;
    }

    /**
     * Built on the first call; IncomeCL3Application.context must be set by then.
     */
    public synchronized SSLContext getSslContext() throws Exception {
        // sslContext is assigned only at the end, so if any step throws, it stays null and the
        // next call tries again from the start.
        if (sslContext == null) {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            Certificate certificate;
            InputStream in = IncomeCL3Application.context.getResources().openRawResource(R.raw.server_cert);
            try {
                certificate = certificateFactory.generateCertificate(in);
            } finally {
                // The stream is closed even when parsing the certificate throws.
                in.close();
            }

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty key store; a KeyStore must be loaded
            // before setCertificateEntry can be called.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("server", certificate);

            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // lets the provider use its default.
            context.init(null, new TrustManager[]{new KeyStoreTrustManager(keyStore)}, null);
            sslContext = context;
        }
        return sslContext;
    }
}
