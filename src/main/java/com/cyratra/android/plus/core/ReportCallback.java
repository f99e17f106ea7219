/*
 * Callback that delivers a PushNotificationsManager on success, or the error that prevented it.
 */
package com.cyratra.android.plus.core;

public interface ReportCallback {
    void onSuccess(PushNotificationsManager pushNotificationsManager);
    void onError(Throwable error);
}
