/*
 * Receives one async outcome: a parsed result with response text, or a failure.
 */
package com.cyratra.android.plus.common.api;

public interface ResultCallback<T> {
    void onSuccess(T result, String debugData);

    void onFailure(Throwable throwable);
}
