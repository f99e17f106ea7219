/*
 * The two notification kinds that jobs report on: scheduled and push.
 */
package com.cyratra.android.plus.core;

public enum NotificationType {
    SCHEDULED_NOTIFICATIONS, PUSH_NOTIFICATIONS
}
