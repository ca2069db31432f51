/*
 * Decides whether to accept a server's certificate chain, starting with the platform trust
 * managers built from a given KeyStore. If any of them rejects the chain, the certificates are
 * reordered from leaf to root by matching issuer and subject names, and the reordered chain is
 * checked again. If the order was already correct, the chain is accepted only when its first
 * certificate is itself stored in the KeyStore.
 */
package com.zalratra.imedicare.utility;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class KeyStoreTrustManager implements X509TrustManager {

    private final KeyStore keyStore;
    private final TrustManager[] trustManagers;

    public KeyStoreTrustManager(KeyStore keystore) throws NoSuchAlgorithmException, KeyStoreException {

        keyStore = keystore;
        // The trust managers are built once, here, from the given KeyStore, and every check reuses
        // them.
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
        trustManagerFactory.init(keyStore);
        trustManagers = trustManagerFactory.getTrustManagers();
    }

    /**
     * Returns true only when this exact certificate is an entry in the KeyStore, because
     * getCertificateAlias returns null for anything else.
     */
    private boolean isInKeyStore(X509Certificate cert) throws KeyStoreException {
        String certAlias = keyStore.getCertificateAlias(cert);
        return (certAlias != null);
    }

    /**
     * Returns the first certificate whose subject equals cert's issuer name, or null if there is
     * none. A self-signed certificate finds itself.
     */
    private X509Certificate findIssuer(X509Certificate cert, List<X509Certificate> certificates) {
        X509Certificate retCert = null;
        for (X509Certificate x509Certificate : certificates) {
            if (x509Certificate.getSubjectDN().equals(cert.getIssuerDN())) {
                retCert = x509Certificate;
                break;
            }
        }
        return retCert;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] certs, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {

        try {
            // Every manager must accept the chain; the first rejection jumps to the fallback
            // below.
            for (TrustManager trustManager : trustManagers) {
                ((X509TrustManager) trustManager).checkServerTrusted(certs, authType);
            }
        } catch (CertificateException e) {
            // try building certificate path
            try {
                X509Certificate[] sortedCerts = buildChain(certs);
                // The chain is rechecked only when reordering changed the array. A chain that is
                // already in built order goes to the KeyStore lookup instead of recursing again.
                if (!Arrays.equals(certs, sortedCerts)) {
                    checkServerTrusted(sortedCerts, authType);
                } else {
                    // try to validate the server's own certificate against KeyStore
                    boolean validated = certs.length > 0 && certs[0] != null && isInKeyStore(certs[0]);
                    if (!validated) {
                        throw e;
                    }
                }
            } catch (Exception ee) {
                ee.printStackTrace();
                throw e;
            }
        }

    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    /**
     * Fills the result from the last slot backwards: the root goes at index n-1, then each
     * certificate issued by the one above it. For example, [intermediate, leaf, root] becomes
     * [leaf, intermediate, root]. When a link is missing the loop stops early, and the lower slots
     * stay null.
     */
    private X509Certificate[] buildChain(X509Certificate[] certs) {
        X509Certificate[] sortedCerts = new X509Certificate[certs.length];
        List<X509Certificate> certificates = Arrays.asList(certs);
        X509Certificate cert = findRootCertificate(certificates);
        int i = certs.length - 1;
        sortedCerts[i] = cert;
        // The (i - 1) >= 0 test stops the walk at index 0 even when another child is found.
        while ((cert = findChildCertificate(sortedCerts[i], certificates)) != null && (i - 1) >= 0) {
            i--;
            sortedCerts[i] = cert;
        }

        return sortedCerts;
    }

    private X509Certificate findRootCertificate(List<X509Certificate> certs) {
        // Cert [ n ] is the root certificate
        X509Certificate aRoot = null;
        for (X509Certificate cert : certs) {
            X509Certificate issuer = findIssuer(cert, certs);
            // A certificate counts as the root when the list holds no issuer for it, or when it is
            // its own issuer.
            if (issuer == null || issuer.equals(cert)) {
                aRoot = cert;
                break;
            }
        }
        return aRoot;
    }

    private X509Certificate findChildCertificate(X509Certificate issuer, List<X509Certificate> certs) {
        X509Certificate retCert = null;
        for (X509Certificate aCert : certs) {
            Principal iSub = issuer.getSubjectDN();
            Principal aIss = aCert.getIssuerDN();
            // Excluding the issuer itself keeps a self-signed root from being chosen as its own
            // child.
            if (aIss.equals(iSub) && !aCert.equals(issuer)) {
                retCert =  aCert;
                break;
            }
        }
        return retCert;
    }

}
