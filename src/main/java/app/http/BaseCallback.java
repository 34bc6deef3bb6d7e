package app.http;

import java.lang.reflect.Type;

/**
 * Callback of one request of HttpClient; called on the main thread.
 */
public class BaseCallback {
    /** type the answer is wanted as */
    protected Type type;

    public void onStart() {
    }

    protected void onSuccess(String body) {
    }

    public void onError(int code, String message) {
    }

    /** upload progress: percent done, bytes per second, whether all is written */
    public void onProgress(int percent, long speed, boolean done) {
    }
}
