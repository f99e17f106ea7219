/*
 * Completion callback for a content refresh, reporting success or the failure cause.
 */
package com.cyratra.android.plus.notifications.scheduled;

public interface RefreshCallback {
    void onSuccess();

    void onError(Throwable throwable);
}
