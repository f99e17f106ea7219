package com.beltara.hoood;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Beltara Hoood's persisted state: the user's token and status, pending tracking data, the
 * tags and count of shown notifications.
 */
public final class NotificationStore {

    private static final String PREFERENCES_NAME = "beltara_hoood_store";

    private NotificationStore() {
    }

    /**
     * Null when there is no context (no running application); reads then give defaults and
     * writes are dropped.
     */
    private static SharedPreferences prefs() {
        Context context = BeltaraHoood.getContext();
        return context == null ? null : context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? "" : prefs.getString(key, "");
    }

    private static void putString(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(key, value == null ? "" : value).apply();
        }
    }

    private static long getLong(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? 0 : prefs.getLong(key, 0);
    }

    private static void putLong(String key, long value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    private static void putBoolean(String key, boolean value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * The FCM token, "" until one is known.
     */
    public static String getToken() {
        return getString("token");
    }

    public static void setToken(String token) {
        putString("token", token);
    }

    /**
     * True until the server was told that the user's notifications are off.
     */
    public static boolean isUserEnabled() {
        SharedPreferences prefs = prefs();
        return prefs == null || prefs.getBoolean("user_enabled", true);
    }

    public static void setUserEnabled(boolean enabled) {
        putBoolean("user_enabled", enabled);
    }

    public static void setUserRegistered(boolean registered) {
        putBoolean("user_registered", registered);
    }

    public static void setUnsubscribedToken(String token) {
        putString("unsubscribed_token", token);
    }

    public static String getPendingExtraTrack() {
        return getString("pending_extra_track");
    }

    public static void setPendingExtraTrack(String trackData) {
        putString("pending_extra_track", trackData);
    }

    public static long getLastLocationTrackTime() {
        return getLong("last_location_track_time");
    }

    public static void setLastLocationTrackTime(long time) {
        putLong("last_location_track_time", time);
    }

    /**
     * Records when an activity was last accepted by the server.
     */
    public static void onActivityPosted() {
        putLong("last_activity_time", System.currentTimeMillis());
    }

    /**
     * The activity code whose send failed and is sent again at the next start, 0 for none.
     */
    public static int getPendingActivity() {
        return (int) getLong("pending_activity");
    }

    public static void setPendingActivity(int code) {
        putLong("pending_activity", code);
    }

    /**
     * JSON object from notification id to tag, "" when empty.
     */
    public static String getNotificationTags() {
        return getString("notification_tags");
    }

    public static void setNotificationTags(String tags) {
        putString("notification_tags", tags);
    }

    public static int getNotificationCount() {
        return (int) getLong("notification_count");
    }

    public static void setNotificationCount(int count) {
        putLong("notification_count", count);
    }
}
