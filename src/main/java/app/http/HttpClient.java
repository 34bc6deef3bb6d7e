/*
 * Sends GET and POST requests through the shared OkHttp client of HttpClient2, adding its common
 * headers, and reports each request to a BaseCallback on the main thread: onStart, then onSuccess
 * for a 2xx status or onError otherwise. Each request is tagged with the url it was given, before
 * any query is added, so cancel with that same url stops it. The code passed to onError is the
 * caller's errorCode, or the HTTP status when errorCode is -1; a failure with no response always
 * passes errorCode as given.
 */
package app.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;

/**
 * GET and POST requests on HttpClient2's client, tagged with their url so they can be cancelled;
 * the callback hears of them on the main thread.
 */
public class HttpClient {
    private static final String TAG = "HttpClient";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean debug;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void get(String url, BaseCallback callback) {
        getWithCode(url, null, callback, -1);
    }

    /** GET with params in the query; a failure reaches the callback with errorCode. */
    public static void getWithCode(String url, RequestParams2 params, BaseCallback callback, int errorCode) {
        // The tag is the url without its query: url "a/list" with query "p=1" is sent as
        // "a/list?p=1" but tagged "a/list". An url that already holds "?" gets "&" instead.
        String tag = url;
        String query = params == null ? "" : params.toString();
        if (query.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        send(new Request.Builder().url(url).tag(tag).get(), callback, errorCode);
    }

    public static void post(String url, RequestParams2 params, BaseCallback callback) {
        RequestBody body = params.buildBody();
        if (body == null) {
            // OkHttp rejects a POST without a body, so params with nothing to send go as an empty
            // one.
            body = RequestBody.create(null, new byte[0]);
        }
        send(new Request.Builder().url(url).tag(url).post(body), callback, -1);
    }

    public static void cancel(String url) {
        HttpClient2.getInstance().getClient().cancel(url);
    }

    private static void send(Request.Builder builder, final BaseCallback callback, final int errorCode) {
        Map<String, String> headers = HttpClient2.getInstance().getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        final Request request = builder.build();
        if (debug) {
            Log.d(TAG, request.method() + " " + request.urlString());
        }
        // Posted before the call is queued, so on the main looper onStart runs ahead of onSuccess
        // or onError.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        HttpClient2.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request failed, final IOException e) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(errorCode, String.valueOf(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final int code = response.code();
                // The body is read here on OkHttp's thread, not on the main thread, and only the
                // finished text is handed over.
                final String body = response.body().string();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code >= 200 && code < 300) {
                            callback.onSuccess(body);
                        } else {
                            callback.onError(errorCode == -1 ? code : errorCode, body);
                        }
                    }
                });
            }
        });
    }
}
