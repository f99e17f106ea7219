/*
 * Callback pair that delivers a ScheduledNotificationsManager on success, or the failure's
 * Throwable.
 */
package com.cyratra.android.plus.core;

public interface ConfigCallback {
    void onSuccess(ScheduledNotificationsManager scheduledNotificationsManager);
    void onError(Throwable error);
}
