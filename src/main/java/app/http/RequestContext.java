/*
 * Holds the url of a request, set once in the constructor and never changed.
 */
package app.http;

/**
 * Where a request goes.
 */
public class RequestContext {
    private final String url;

    public RequestContext(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
