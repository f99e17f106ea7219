/*
 * Gives the rest of the package static access to the SDK-plus singleton, forwarding manager and
 * core requests unchanged, and handles wake pushes by flushing the core before waking the
 * scheduled-notification manager.
 */
package com.cyratra.android.plus.core;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.cyratra.android.utils.Logger;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class SdkPlusBridge {

    public static void getScheduledNotificationManagerAsync(final ConfigCallback callback) {
        TaboolaSdkPlus.getScheduledNotificationManagerAsync(callback);
    }

    public static void getPushNotificationManagerAsync(final ReportCallback callback) {
        TaboolaSdkPlus.getPushNotificationManagerAsync(callback);
    }

    public static void getSdkPlusCoreAsync(EventCallback callback) {
        TaboolaSdkPlus.getSdkPlusCoreAsync(callback);
    }

    public static boolean isFeatureActivated(NotificationType notificationType) {
        return TaboolaSdkPlus.isFeatureActivated(notificationType);
    }

    public static void onWakePushReceived(SdkPlusCore core) {
        // Flush runs first and unconditionally; the manager is fetched only if the scheduled
        // feature was listed at init. The fetch may queue until that feature finishes
        // initialising, and a failure is only logged.
        core.flush();
        if (isFeatureActivated(NotificationType.SCHEDULED_NOTIFICATIONS)) {
            getScheduledNotificationManagerAsync(new ConfigCallback() {
                @Override
                public void onSuccess(ScheduledNotificationsManager manager) {
                    manager.wakeUp();
                }

                @Override
                public void onError(Throwable error) {
                    Logger.error("BridgeInternalCore", "onWakePushReceived | onManagerRetrieveFailed: " + error.toString(), error);
                }
            });
        }
    }
}
