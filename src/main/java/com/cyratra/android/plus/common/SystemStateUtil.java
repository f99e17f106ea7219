/*
 * Static checks on notification and network state. The notification check first asks whether the
 * app's notifications are on at all. Only on Android O and later does it also read one channel's
 * importance; below O the global switch alone decides.
 */
package com.cyratra.android.plus.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

public class SystemStateUtil {
    public static boolean isOreoOrAbove() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O;
    }

    // Returns true when notifications are turned off or the channel's importance is none.
    public static boolean isNotificationChannelBlocked(@NonNull Context context, @NonNull String channelId) {
        boolean areNotificationEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        if (!areNotificationEnabled) {
            return true;
        } else {
            if (isOreoOrAbove()) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // When the service lookup returns null, the channel is not checked and the result
                // is false.
                if (notificationManager != null) {
                    NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
                    return channel.getImportance() == NotificationManager.IMPORTANCE_NONE;
                }
            }
        }
        return false;
    }

    /**
     * True only when an active network exists and reports itself connected. A null
     * ConnectivityManager or no active network gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
