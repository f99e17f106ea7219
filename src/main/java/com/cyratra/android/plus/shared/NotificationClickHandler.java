package com.cyratra.android.plus.shared;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.cyratra.android.plus.common.PlusSdk;
import com.cyratra.android.plus.core.ConfigCallback;
import com.cyratra.android.plus.core.PushNotificationsManager;
import com.cyratra.android.plus.core.ReportCallback;
import com.cyratra.android.plus.core.ScheduledNotificationsManager;
import com.cyratra.android.plus.core.SdkPlusBridge;
import com.cyratra.android.utils.Logger;

/**
 * This class handles notification click requests.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class NotificationClickHandler {

    private static final String logTag = "NotificationClickHandler";

    /**
     * This method is used to handle notification click intents. The intent action should be "com.cyratra.android.plus.notification.NOTIFICATION_CLICK_EVENT"
     * and it should contain the bundle from the push data.
     * @param intent Intent that contains the notification click data. The intent should have the action of "com.cyratra.android.plus.notification.NOTIFICATION_CLICK_EVENT" with the push data.
     * @param activityContext The Activity context the click is handled in
     */
    public static void handleClick(@NonNull Intent intent, @NonNull Context activityContext) {

        Bundle bundle = intent.getExtras();

        //Intent validation
        if (intent.getAction() != null && intent.getAction().equals("com.cyratra.android.plus.notification.NOTIFICATION_CLICK_EVENT") && bundle != null) {
            String callDescription = "handleClick() called with: intent = [" + intent + "], activityContext = [" + activityContext + "]";

            // Every extra is dumped only in debug builds, with null values printed as "NULL".
            if(PlusSdk.isDebugBuild()) {
                for (String key : bundle.keySet()) {
                    Logger.debug(logTag, key + " : " + (bundle.get(key) != null ? bundle.get(key) : "NULL"));
                }
            }

            String notificationType = bundle.getString("notification_type");
            if (!TextUtils.isEmpty(notificationType)) {

                // String switch matching is exact and case-sensitive. Unknown types fall through
                // without any log.
                switch (notificationType) {
                    case "Scheduled":
                        handleScheduledClick(bundle,activityContext);
                        break;

                    case "breaking":
                        handleBreakingClick(bundle,activityContext);
                        break;
                }
            }
        }
    }

    /**
     * The manager is obtained asynchronously, so the payload is handled later in the callback. The
     * bundle and activity context are captured and kept until that callback runs.
     */
    private static void handleBreakingClick(@NonNull final Bundle bundle,final Context activityContext) {
        SdkPlusBridge.getPushNotificationManagerAsync(new ReportCallback() {
            @Override // called if we failed to get PushNotificationManager
            public void onError(Throwable e) {
                Logger.error(logTag, "handleClick: failed to handle request : getPushNotificationManagerAsync failed : " + e.getMessage());
            }

            @Override // We are ready, we got the PushNotificationManager
            public void onSuccess(PushNotificationsManager pushNotificationManager) {
                // The ready callback may deliver null. That case is logged instead of throwing.
                if (pushNotificationManager != null) {
                    pushNotificationManager.handleNotificationPayload(bundle,activityContext);
                } else {
                    Logger.error(logTag, "handleClick: failed to handle request : getPushNotificationManagerAsync failed");
                }
            }
        });
    }

    /**
     * Same asynchronous pattern as the breaking path, but through the scheduled notifications
     * manager.
     */
    private static void handleScheduledClick(@NonNull final Bundle bundle,final Context activityContext) {
        SdkPlusBridge.getScheduledNotificationManagerAsync(new ConfigCallback() {
            @Override // called if we failed to get ScheduledNotificationsManager
            public void onError(Throwable e) {
                Logger.error(logTag, "handleClick: failed to handle request : getScheduledNotificationManagerAsync failed : " + e.getMessage());
            }

            @Override // We are ready, we got the ScheduledNotificationsManager
            public void onSuccess(ScheduledNotificationsManager scheduledNotificationsManager) {
                // A null manager is logged and the click is dropped.
                if (scheduledNotificationsManager != null) {
                    scheduledNotificationsManager.handleScheduledPayload(bundle,activityContext);
                } else {
                    Logger.error(logTag, "handleClick: failed to handle request : getScheduledNotificationManagerAsync failed");
                }
            }
        });
    }
}
