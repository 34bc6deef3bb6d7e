/*
 * Builds a new OkHttp client whose connect, read and write timeouts all take the one given value
 * in milliseconds; no other setting is changed.
 */
package app.http;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * Makes the OkHttp client of HttpClient2.
 */
public class HttpClientFactory {

    public static OkHttpClient create(long timeoutMs) {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        client.setReadTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        return client;
    }
}
