// Stand-in for the ad SDK's light network library: a failed HTTP request.
package com.cyratra.lightnetwork.protocols.http;

public class HttpError {
    /** HTTP status, or -1 when no response came (I/O error, bad URL...). */
    public final int mCode;
    public final String mMessage;

    public HttpError(String message) {
        this(-1, message);
    }

    public HttpError(int code, String message) {
        this.mCode = code;
        this.mMessage = message;
    }

    @Override
    public String toString() {
        return "HttpError{code=" + mCode + ", message=" + mMessage + "}";
    }
}
