/*
 * Abstract contract for the scheduled-notification manager. It exposes the context, config,
 * rendering restrictions, preference and event stores, content refresher, engagement group
 * manager, strings and kill-switch config that the refresh job draws on, plus hooks for turning
 * notifications on and off. NotificationManagerHelper casts the bridge's manager to this type.
 */
package com.cyratra.android.plus.notifications.scheduled;

import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.cyratra.android.plus.common.LocalizationStrings;
import com.cyratra.android.plus.core.ScheduledNotificationsManager;
import com.cyratra.android.plus.core.kill_switch.FrequentCrashBlockConfig;
import com.cyratra.android.plus.notifications.scheduled.q.NotificationContent;
import com.cyratra.android.plus.notifications.scheduled.q.NotificationRestrictions;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public abstract class ScheduledNotificationManager extends ScheduledNotificationsManager {

    public abstract Context getAppContext();

    public abstract NotificationContent getPlacementHelper();

    public abstract ScheduledNotificationsConfig getScheduledNotificationsConfig();

    public abstract NotificationRestrictions getRenderingRestrictions();

    public abstract NotificationEventReporter getGroupStore();

    public abstract NotificationPrefs getStateStore();

    public abstract ContentRefresher getContentRefresher();

    public abstract EngagementGroupManager getGroupManager();

    public abstract LocalizationStrings getLocalizationStrings();

    public abstract FrequentCrashBlockConfig getKillSwitchConfig();

    public abstract void onNotificationsEnabled();

    public abstract void onNotificationsDisabled();

    /**
     * Receives either the resolved manager or the lookup error from
     * NotificationManagerHelper.withManagerAsync.
     */
    public interface ManagerCallback {
        void onSuccess(ScheduledNotificationManager manager);
        void onError(Throwable throwable);
    }
}
