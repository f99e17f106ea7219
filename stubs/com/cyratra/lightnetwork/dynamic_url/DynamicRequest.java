// Stand-in for the ad SDK's light network library: one request built by a NetworkExecutable proxy.
package com.cyratra.lightnetwork.dynamic_url;

import com.cyratra.lightnetwork.protocols.http.HttpManager;

public class DynamicRequest {
    private final HttpManager httpManager;
    private final String method;
    private final String finalUrl;
    private final String body;

    DynamicRequest(HttpManager httpManager, String method, String finalUrl, String body) {
        this.httpManager = httpManager;
        this.method = method;
        this.finalUrl = finalUrl;
        this.body = body;
    }

    /** The full URL, query parameters included. */
    public String getFinalUrl() {
        return finalUrl;
    }

    /** Sends the request; the listener (may be null) is called on the main looper. */
    public void execute(HttpManager.NetworkResponse listener) {
        httpManager.request(method, finalUrl, body, listener);
    }

    @Override
    public String toString() {
        return method + " " + finalUrl;
    }
}
