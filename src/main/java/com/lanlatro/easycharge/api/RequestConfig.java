package com.lanlatro.easycharge.api;

import java.util.Map;

/**
 * One request of RequestManager: where its results go, its timeout, and (filled in by
 * RequestManager) its url, type (1 GET, 2 POST, 3 upload) and POST params.
 */
public class RequestConfig {
    public String url;
    public int requestType;
    public Map<String, String> params;

    private final MessageHandler handler;
    private final int timeOut;

    public RequestConfig(MessageHandler handler, int timeOut) {
        this.handler = handler;
        this.timeOut = timeOut;
    }

    public MessageHandler getHandler() {
        return handler;
    }

    public int getTimeOut() {
        return timeOut;
    }
}
