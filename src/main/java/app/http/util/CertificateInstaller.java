/*
 * Replaces the given OkHttp client's SSL socket factory with one that trusts only the listed
 * certificates and has no client key; an empty list leaves the default trust.
 */
package app.http.util;

import com.squareup.okhttp.OkHttpClient;

import java.io.InputStream;
import java.util.List;

/**
 * Makes an OkHttp client trust the given certificates.
 */
public class CertificateInstaller {
    private final OkHttpClient client;

    public CertificateInstaller(OkHttpClient client) {
        this.client = client;
    }

    public void install(List<InputStream> certificates) {
        client.setSslSocketFactory(SslFactoryBuilder.build(certificates.toArray(new InputStream[0]), null, null));
    }
}
