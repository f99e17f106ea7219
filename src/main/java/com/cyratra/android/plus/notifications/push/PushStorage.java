/*
 * Preferences-backed store for push values, kept under a fixed store name. It holds the Firebase
 * token, an override for the notification icon id and an override for the application name.
 * Reading and writing go through the PreferencesStore base class. PushNotificationBuilder reads
 * the icon and name overrides before it falls back to other sources.
 */
package com.cyratra.android.plus.notifications.push;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyratra.android.plus.common.PreferencesStore;

/**
 * All push notifications storage
 */
public class PushStorage extends PreferencesStore {
    /**
     * Always uses the fixed store name, so every instance reads and writes the same preferences.
     */
    PushStorage(Context appContext) {
        this(appContext, "push_notifications_local_storage");
    }

    private PushStorage(@NonNull Context appContext, @NonNull String preferencesStoreName) {
        super(appContext, preferencesStoreName);
    }

    void setFirebaseToken(String token) {
        putString("push_notifications_firebase_token", token);
    }

    String getFirebaseToken() {
        return getString("push_notifications_firebase_token");
    }

    public int getNotificationIconId() {
        // Read by getNotificationIcon, which checks that the id resolves to a resource before
        // using it.
        return getInt("push_notifications_notification_icon_id");
    }

    @Nullable
    public String getApplicationName() {
        return getString("push_notifications_application_name");
    }

    public void clearNotificationIconId() {
        remove("push_notifications_notification_icon_id");
    }
}
