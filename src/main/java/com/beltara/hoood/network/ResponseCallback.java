package com.beltara.hoood.network;

/**
 * Answer to an HttpRequest, called on the main thread.
 */
public interface ResponseCallback {

    void onFailure(Exception exception);

    void onResponse(int responseCode, String responseString);
}
