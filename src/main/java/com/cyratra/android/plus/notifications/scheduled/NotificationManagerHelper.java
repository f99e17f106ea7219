/*
 * Obtains the scheduled-notification manager asynchronously through SdkPlusBridge and hands it to
 * a ManagerCallback. The notification toggle and the refresh job both use this. The enable and
 * disable wrappers forward the state change to the manager and only log a lookup failure.
 */
package com.cyratra.android.plus.notifications.scheduled;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.cyratra.android.plus.core.ConfigCallback;
import com.cyratra.android.plus.core.ScheduledNotificationsManager;
import com.cyratra.android.plus.core.SdkPlusBridge;
import com.cyratra.android.utils.Logger;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
class NotificationManagerHelper {
    public static void disableNotificationsAsync() {
        withManagerAsync(new ScheduledNotificationManager.ManagerCallback() {
            @Override
            public void onSuccess(ScheduledNotificationManager manager) {
                manager.onNotificationsDisabled();
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.error("TaboolaSdkPlus", "disableNotifications failed : getScheduledNotificationManagerAsync failed : " + throwable.getMessage());
            }
        });
    }

    public static void enableNotificationsAsync() {
        withManagerAsync(new ScheduledNotificationManager.ManagerCallback() {
            @Override
            public void onSuccess(ScheduledNotificationManager manager) {
                manager.onNotificationsEnabled();
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.error("TaboolaSdkPlus", "enableNotifications failed : getScheduledNotificationManagerAsync failed : " + throwable.getMessage());
            }
        });
    }

    /**
     * The bridge's manager is cast to ScheduledNotificationManager before it reaches the callback.
     */
    static void withManagerAsync(@NonNull final ScheduledNotificationManager.ManagerCallback callback) {
        SdkPlusBridge.getScheduledNotificationManagerAsync(new ConfigCallback() {
            @Override
            public void onError(Throwable throwable) {
                // Lookup errors pass through unchanged, so each caller decides how to recover.
                callback.onError(throwable);
            }

            @Override
            public void onSuccess(ScheduledNotificationsManager ntManager) {
                // A null or disabled manager triggers neither callback, so a caller waiting on
                // this gets no signal in that case.
                if (ntManager != null && ntManager.isEnabled()) {
                    callback.onSuccess((ScheduledNotificationManager) ntManager);
                }
            }
        });
    }
}
