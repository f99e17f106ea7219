package com.cyratra.android.plus.core;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Base of the push notifications manager: it counts as enabled once its initialization succeeded.
 * Also tells the SDK's own FCM messages from the app's.
 */
public abstract class MessageUtils implements Enableable {

    public abstract boolean isInitialized();

    @Override
    public boolean isEnabled() {
        return isInitialized();
    }

    /**
     * The SDK's messages carry their notification as a JSON string in the "notification" entry.
     */
    public static boolean isTaboolaMessage(@NonNull RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (data == null) {
            return false;
        }
        String notification = data.get("notification");
        return notification != null && !notification.trim().isEmpty();
    }
}
