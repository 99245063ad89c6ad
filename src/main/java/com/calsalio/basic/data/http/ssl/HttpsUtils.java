/*
 * Builds the trust manager and TLS socket factory for OkHttp. getTrustManager loads the given
 * X.509 certificates into an in-memory key store, or passes null to the factory so the platform's
 * default CAs apply. The first overload hands that trust manager to the second, which adds client
 * key managers only when a BKS file and password are both given. Checked failures come back as
 * IllegalStateException, so callers need no try blocks.
 */
package com.calsalio.basic.data.http.ssl;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * SSL set-up for OkHttp: trust the given certificates (the system's CAs when none are given) and
 * present the client key of a BKS store when one is given.
 */
public class HttpsUtils {

    public static SSLSocketFactory getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        return getSslSocketFactory(getTrustManager(certificates), bksFile, password);
    }

    public static SSLSocketFactory getSslSocketFactory(X509TrustManager trustManager, InputStream bksFile, String password) {
        try {
            KeyManager[] keyManagers = null;
            // Both the store and its password are needed; with either one null, no client
            // certificate is presented and only the server is checked.
            if (bksFile != null && password != null) {
                KeyStore clientStore = KeyStore.getInstance("BKS");
                // The same password opens the store here and unlocks its keys below.
                clientStore.load(bksFile, password.toCharArray());
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(clientStore, password.toCharArray());
                keyManagers = kmf.getKeyManagers();
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null SecureRandom lets the platform choose its default source.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException("SSL set-up failed", e);
        }
    }

    public static X509TrustManager getTrustManager(InputStream... certificates) {
        try {
            KeyStore keyStore = null;
            if (certificates != null && certificates.length > 0) {
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null) creates an empty store, so the certificates added below are the only
                // ones trusted.
                keyStore.load(null);
                for (int i = 0; i < certificates.length; i++) {
                    // Entries are named cert0, cert1, ... by position, and each stream is closed
                    // as soon as its certificate is parsed, so callers should not read from it
                    // afterwards.
                    keyStore.setCertificateEntry("cert" + i, factory.generateCertificate(certificates[i]));
                    certificates[i].close();
                }
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            // The first X509 manager the factory offers is returned.
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
            throw new IllegalStateException("no X509TrustManager");
        } catch (Exception e) {
            throw new IllegalStateException("SSL set-up failed", e);
        }
    }
}
