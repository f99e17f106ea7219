package com.beltara.hoood.util;

import android.content.Context;
import android.text.TextUtils;

import com.beltara.hoood.NotificationStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small helpers shared by the Beltara Hoood classes.
 */
public final class AppUtils {

    private static final String TAG = "AppUtils";

    private AppUtils() {
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Prefix of the intent actions Beltara sends to its own receivers.
     */
    public static String getActionPrefix(Context context) {
        return context.getPackageName();
    }

    /**
     * The media style needs the optional androidx media library at run time.
     */
    public static boolean isMediaStyleAvailable() {
        try {
            Class.forName("androidx.media.app.NotificationCompat$MediaStyle");
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /**
     * Stores the number of Beltara notifications on show; it never goes below 0.
     */
    public static void setNotificationCount(Context context, int count) {
        NotificationStore.setNotificationCount(Math.max(0, count));
    }

    /**
     * An activity that could not be sent is kept and sent again at the next start.
     */
    public static void onActivityFailure(Exception exception, Context context) {
        Logger.warn(TAG, "Activity not sent, kept for the next start: " + exception);
        NotificationStore.setPendingActivity(205);
    }

    public static void onActivitySuccess(int activityType) {
        if (NotificationStore.getPendingActivity() == activityType) {
            NotificationStore.setPendingActivity(0);
        }
    }

    /**
     * Null for null, empty or malformed text.
     */
    public static JSONObject parseJsonObject(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            Logger.warn(TAG, "parseJsonObject: " + e.getMessage());
            return null;
        }
    }
}
