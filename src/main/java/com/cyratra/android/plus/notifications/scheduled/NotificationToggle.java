/*
 * Public entry points that forward enable and disable requests to NotificationManagerHelper, which
 * is package-private.
 */
package com.cyratra.android.plus.notifications.scheduled;

public class NotificationToggle extends NotificationManagerHelper {
    public static void disableNotificationsAsync() {
        NotificationManagerHelper.disableNotificationsAsync();
    }

    public static void enableNotificationsAsync() {
        NotificationManagerHelper.enableNotificationsAsync();
    }
}
