/*
 * Builds a TLS socket factory from optional trusted certificates and an optional BKS client key
 * store. Given certificates become the only trusted ones; with none, the SSLContext falls back to
 * its default trust. Any security or read failure comes out as an IllegalStateException.
 */
package app.http.util;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * SSL socket factory trusting the given certificates (the system's when none are given), with an
 * optional client key store (BKS) and its password.
 */
public class SslFactoryBuilder {

    public static SSLSocketFactory build(InputStream[] certificates, InputStream bksFile, String password) {
        try {
            TrustManager[] trustManagers = null;
            if (certificates != null && certificates.length > 0) {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null makes an empty key store, ready to take the certificate
                // entries.
                trustStore.load(null);
                int index = 0;
                for (InputStream certificate : certificates) {
                    // Entries are named by their position, "0", "1" and so on, so no entry
                    // replaces another.
                    trustStore.setCertificateEntry(Integer.toString(index++), certificateFactory.generateCertificate(certificate));
                }
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(trustStore);
                trustManagers = tmf.getTrustManagers();
            }
            KeyManager[] keyManagers = null;
            // The client key store is used only when both the stream and the password are given;
            // the same password opens the store and its keys.
            if (bksFile != null && password != null) {
                KeyStore clientStore = KeyStore.getInstance("BKS");
                clientStore.load(bksFile, password.toCharArray());
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(clientStore, password.toCharArray());
                keyManagers = kmf.getKeyManagers();
            }
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key or trust managers make the context use its defaults.
            context.init(keyManagers, trustManagers, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException | java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
