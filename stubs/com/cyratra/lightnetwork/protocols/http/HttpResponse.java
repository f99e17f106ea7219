// Stand-in for the ad SDK's light network library: a successful HTTP response.
package com.cyratra.lightnetwork.protocols.http;

import java.util.List;
import java.util.Map;

public class HttpResponse {
    public final int mCode;
    /** The response body. */
    public String mMessage;
    /** Response headers as the connection gave them; may be null. */
    public final Map<String, List<String>> mHeaders;

    public HttpResponse(int code, String message, Map<String, List<String>> headers) {
        this.mCode = code;
        this.mMessage = message;
        this.mHeaders = headers;
    }

    @Override
    public String toString() {
        return "HttpResponse{code=" + mCode + ", message=" + mMessage + "}";
    }
}
