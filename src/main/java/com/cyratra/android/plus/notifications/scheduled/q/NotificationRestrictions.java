/*
 * Decides whether a scheduled notification may be shown now. isRenderingRestricted runs its checks
 * in a fixed order: network, system block, daily count, minimum interval since the last
 * notification, and the allowed time windows. The first failing check returns true.
 * syncNotificationState has side effects: it stores the system block state in LocalStorage and
 * reports changes through the event reporter. isRefreshDue and the two static helpers only do time
 * and count arithmetic.
 */
package com.cyratra.android.plus.notifications.scheduled.q;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.cyratra.android.plus.common.LocalStorage;
import com.cyratra.android.plus.common.SystemStateUtil;
import com.cyratra.android.plus.notifications.scheduled.NotificationEventReporter;
import com.cyratra.android.plus.notifications.scheduled.NotificationPrefs;
import com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationsConfig;
import com.cyratra.android.plus.notifications.scheduled.time_window.TimeWindowChecker;

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class NotificationRestrictions {

    private final NotificationPrefs settings;
    private final Context           context;
    private final LocalStorage      prefs;
    private final NotificationEventReporter logger;

    public NotificationRestrictions(@NonNull Context context,
                                    @NonNull LocalStorage prefs,
                                    @NonNull NotificationPrefs setting,
                                    @NonNull NotificationEventReporter logger) {
        this.context = context;
        this.prefs = prefs;
        this.settings = setting;
        this.logger = logger;
    }

    /**
     * A non-null user setting overrides the config. For example, a user value of false allows any
     * network even when the config asks for Wi-Fi only. Only when the setting is null does the
     * config flag decide.
     */
    private boolean isNetworkAllowed(boolean overWifiOnly){
        Boolean allowedByUserSettings = settings.getOnlyWifiMode();

        if (allowedByUserSettings != null) {
            return allowedByUserSettings ? isWifiConnected(): true;
        }
        return overWifiOnly ? isWifiConnected(): true;
    }

    private boolean isWifiConnected() {
        // From API 23 the active network's capabilities are checked, and older versions fall back
        // to NetworkInfo.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                ? isWifiConnectedModern()
                : isWifiConnectedLegacy();

    }

    @RequiresApi(api = 23)
    private boolean isWifiConnectedModern() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            Network network = cm.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities nc = cm.getNetworkCapabilities(network);
                if (nc != null) {
                    String message = "isWifiConnectionAvailableAfterOreo: " + nc.toString();
                }
                // True only for an active network that has Wi-Fi transport. No active network or
                // no capabilities gives false.
                return nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            }
        }
        return false;
    }

    @RequiresApi(api = 21)
    private boolean isWifiConnectedLegacy() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo        ni;

        if (cm != null) {
            ni = cm.getActiveNetworkInfo();



            // The network must be connected, not just connecting, and must be of type Wi-Fi.
            return (ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI);
        }

        return false;
    }

    public boolean isRefreshDue(long refreshIntervalMs) {
        // The comparison is strict. With the last refresh at 1000 and an interval of 500, the
        // refresh is due at 1501 but not at 1500.
        return isIntervalExceeded(settings.getRefreshedTimestamp(), refreshIntervalMs, System.currentTimeMillis());
    }

    /** @return true if scheduled notifications are blocked */
    public boolean syncNotificationState() {
        boolean areNotificationsBlocked = SystemStateUtil.isNotificationChannelBlocked(context, "Scheduled News");
        // The previous stored flag is read before the line below overwrites it, so the branches
        // compare the old state with the new one. A change from unblocked to blocked reports
        // "disabled" and a change from blocked to unblocked reports "enabled". An unchanged state
        // reports neither, though checkNotificationsDisabled is called every time.
        boolean isInternalStateOutOfSync = prefs.isNotificationBlockedBySystem();
        logger.checkNotificationsDisabled(areNotificationsBlocked);
        prefs.setNotificationBlockedBySystem(areNotificationsBlocked);

        if (areNotificationsBlocked) {
            if (!isInternalStateOutOfSync) {
                logger.reportNotificationsDisabledBySystem();
                prefs.setNotificationBlockedBySystem(true);
            }
        } else {
            if (isInternalStateOutOfSync) {
                logger.reportNotificationsEnabledBySystem();
                prefs.setNotificationBlockedBySystem(false);
            }
        }

        return areNotificationsBlocked;
    }

    /**
     * Because the checks short-circuit, syncNotificationState runs, and the stored block state is
     * refreshed, only when the network check passes.
     */
    public boolean isRenderingRestricted(ScheduledNotificationsConfig.SmartNotificationFrequency.EngagementGroups config) {

        ScheduledNotificationsConfig.SmartNotificationFrequency.EngagementGroups.NotificationsConfig notificationsConfig = config.getNotificationsConfig();
        boolean isNetworkOk = isNetworkAllowed(notificationsConfig.isFetchOnlyOverWifi());

        if (!isNetworkOk) {
            String message = "isNotificationRenderingRestricted: shouldFetchOnlyOverWifi = " + notificationsConfig.isFetchOnlyOverWifi();
            return true;
        } else if (syncNotificationState()) {
            return true;
        } else if (hasReachedLimit(notificationsConfig.getMaxRenderCountPerDay(), settings.getMaxNotificationTriggerCountPerDay())) {
            return true;
        } else if (!isIntervalExceeded(settings.getLastRunningNotificationTime(), notificationsConfig.getMinIntervalBetweenRenderMs(), System.currentTimeMillis())) {
            return true;
        } else if (!TimeWindowChecker.isAllowedNow(notificationsConfig.getAllowedTimeWindows())) {
            return true;
        }

        return false;
    }

    /**
     * Strictly greater, so an elapsed time exactly equal to the interval does not count as
     * exceeded.
     */
    public static boolean isIntervalExceeded(long start, long interval, long now) {
        return now - start > interval;
    }

    /**
     * A limit of -1 means no limit. Otherwise the limit is reached once count equals it, so limit
     * 3 with count 3 gives true, and limit 0 blocks any count of zero or more.
     */
    public static boolean hasReachedLimit(int limit, int count) {
        return (limit == -1) ? false : count >= limit;
    }
}
