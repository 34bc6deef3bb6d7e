/*
 * Mutable holder for one HTTP result: status code, body text, success and cancel flags, a retry
 * flag, a message, and the response headers returned by getResponse. Each field keeps its default
 * (0, false or null) until its setter is called. The class is package-private, so only code in
 * app.http can use it.
 */
package app.http;

import com.squareup.okhttp.Headers;

class ResponseHolder {
    private int code;
    private String body;
    private boolean successful;
    private String message;
    private boolean cancelled;
    private boolean retry;
    private Headers response;

    public int getCode() {
        return code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBody() {
        return body;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public boolean isRetry() {
        return retry;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Headers getResponse() {
        return response;
    }

    public void setResponse(Headers response) {
        this.response = response;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }


}
