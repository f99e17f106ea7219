/*
 * Notified when a job for a notification type completes or fails.
 */
package com.cyratra.android.plus.core;

public interface JobListener {
    void onJobCompleted(NotificationType notificationType);
    void onJobFailed(NotificationType notificationType, Exception e);
}
