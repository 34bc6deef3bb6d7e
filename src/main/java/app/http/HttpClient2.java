/*
 * Holds one process-wide HTTP setup: default params, default headers, certificate streams, a
 * timeout and a debug flag gathered by Builder, plus the OkHttpClient made from them. build only
 * copies the builder's values. init then creates the OkHttpClient through HttpClientFactory,
 * installs any certificates, passes the debug flag to HttpClient and registers this object as the
 * shared instance. So init must run before getClient or addCertificates is used. getInstance falls
 * back to create(30000) when nothing has been initialised.
 */
package app.http;

import com.squareup.okhttp.OkHttpClient;

import app.common.StringUtils;
import app.http.util.CertificateInstaller;
import app.http.util.SslFactoryBuilder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Http client holding the default params, headers and certificates
 */
public class HttpClient2 {

    /**
     * Assigned only in init, so a client that was built but never initialised is not what
     * getInstance returns.
     */
    private static HttpClient2 instance;

    private Map<String, String> params;

    private Map<String, String> headers;

    private List<InputStream> certificates;

    private HostnameVerifier hostnameVerifier;

    private OkHttpClient client;

    /**
     * timeout, 30000 for the default client
     */
    private long timeout;

    /**
     * Copied from the builder and passed to HttpClient.setDebug during init.
     */
    private boolean debug;

    /**
     * Get the current client, a default one is created if there is none
     *
     * @return client
     */
    public static HttpClient2 getInstance() {
        if (instance == null) {
            // create runs init, which stores the instance, so later calls reuse this same client.
            return create(30000);
        }
        return instance;
    }

    /**
     * Add certificates
     */
    public void addCertificates(InputStream... certificates) {
        // Replaces the client's socket factory with one built from these streams alone. client
        // must already exist, so this needs init to have run.
        client.setSslSocketFactory(SslFactoryBuilder.build(certificates, null, null));
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public long getTimeout() {
        return timeout;
    }

    public void init() {
        // A new OkHttpClient is made on every init, replacing any one held here before.
        client = HttpClientFactory.create(timeout);
        if (certificates != null && certificates.size() > 0) {
            CertificateInstaller installer = new CertificateInstaller(client);
            installer.install(certificates);
        }
        HttpClient.setDebug(this.debug);
        instance = this;

        // With no certificates, addCertificates runs with an empty array, so the socket factory
        // still comes from SslFactoryBuilder.
        if (certificates == null || certificates.isEmpty()) {
            addCertificates();
        }
    }

    private HttpClient2(Builder builder) {
        this.headers = builder.headers;
        this.params = builder.params;
        this.certificates = builder.certificates;
        // accepts every host name
        hostnameVerifier = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        };
        // Writes this verifier into the builder; any verifier set on the builder earlier is
        // replaced and never read here.
        builder.setHostnameVerifier(hostnameVerifier);
        this.timeout = builder.timeout;
        this.debug = builder.debug;
    }

    /**
     * Builds with empty params, headers and certificates and debug off, then initialises, so the
     * result becomes the shared instance.
     */
    public static HttpClient2 create(long timeout) {
        HttpClient2 client = new Builder().setTimeout(timeout).build();
        client.init();
        return client;
    }

    public static class Builder {

        private Map<String, String> headers;

        private Map<String, String> params;

        private List<InputStream> certificates;

        private HostnameVerifier hostnameVerifier;

        private long timeout;

        private boolean debug;

        /**
         * Each builder starts with empty mutable collections that the add methods merge into.
         */
        public Builder() {
            headers = new HashMap<>();
            params = new HashMap<>();
            certificates = new ArrayList<>();
        }

        public Builder addParams(Map<String, String> params) {
            // Keys that StringUtils.isEmpty reports as empty are skipped, and values it reports as
            // empty are stored as "". The stored map therefore holds a value for every key.
            Iterator<Map.Entry<String, String>> iterator = params
                    .entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                boolean isEmpty = StringUtils.isEmpty(entry.getKey());
                if (isEmpty) {
                    continue;
                }
                String value = "";
                if (!StringUtils.isEmpty(entry.getValue())) {
                    value = entry.getValue();
                }
                this.params.put(entry.getKey(), value);
            }

            return this;
        }

        /**
         * Same merge rules as addParams, applied to the header map.
         */
        public Builder addHeaders(Map<String, String> headers) {
            Iterator<Map.Entry<String, String>> iterator = headers
                    .entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                boolean isEmpty = StringUtils.isEmpty(entry.getKey());
                if (isEmpty) {
                    continue;
                }
                String value = "";
                if (!StringUtils.isEmpty(entry.getValue())) {
                    value = entry.getValue();
                }
                this.headers.put(entry.getKey(), value);
            }

            return this;
        }

        public Builder addCertificates(InputStream... certificates) {
            for (InputStream inputStream : certificates) {
                if (inputStream != null) {
                    this.certificates.add(inputStream);
                }
            }
            return this;
        }

        /**
         * Each non-empty text is written as UTF-8 into an okio Buffer, whose input stream is
         * queued just like the streams passed to addCertificates.
         */
        public Builder addCertificateStrings(String... certificateStrings) {
            for (String str : certificateStrings) {
                if (!StringUtils.isEmpty(str)) {
                    okio.Buffer buffer = new okio.Buffer();
                    buffer.writeUtf8(str);
                    this.certificates.add(buffer.inputStream());
                }
            }

            return this;
        }

        public Builder setHostnameVerifier(HostnameVerifier hostnameVerifier) {
            this.hostnameVerifier = hostnameVerifier;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public HttpClient2 build() {
            return new HttpClient2(this);
        }
    }

    public List<InputStream> getCertificates() {
        return certificates;
    }
}
