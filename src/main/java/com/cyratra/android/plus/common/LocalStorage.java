/*
 * Typed access to the shared preferences file named in ConstantsHolder, with one getter and setter
 * per key. Unset values fall back to PreferencesStore's defaults: -1 for the event times, null for
 * strings and false for the flags. getConfigVariant is the exception and turns null into an empty
 * string. Crash events are kept as a string set that EventReporter drains under its own lock.
 */
package com.cyratra.android.plus.common;

import static com.cyratra.android.plus.common.ConstantsHolder.IS_KIBANA_ANALYTICS_ENABLED;
import static com.cyratra.android.plus.common.ConstantsHolder.IS_NOTIFICATION_BLOCK_BY_SYSTEM;
import static com.cyratra.android.plus.common.ConstantsHolder.KEY_CONFIG_VARIANT;
import static com.cyratra.android.plus.common.ConstantsHolder.KEY_CRASH_EVENTS_NEED_TO_SEND_TO_KUSTO;
import static com.cyratra.android.plus.common.ConstantsHolder.KEY_LAST_EVENT_TIME;
import static com.cyratra.android.plus.common.ConstantsHolder.KEY_NOTIFICATION_DISABLED_STATUS_EVENT_TIME;
import static com.cyratra.android.plus.common.ConstantsHolder.KEY_PUBLISHER;
import static com.cyratra.android.plus.common.ConstantsHolder.KEY_SIM_COUNTRY;
import static com.cyratra.android.plus.common.ConstantsHolder.KEY_USER_UNIFIED_ID;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.Set;

public class LocalStorage extends PreferencesStore {

    public LocalStorage(@NonNull Context context) {
        super(context, ConstantsHolder.SHARED_LOCAL_STORAGE);
    }

    public void setLastEventTime(long lastEventTime) {
        putLong(KEY_LAST_EVENT_TIME, lastEventTime);
    }

    public void setPublisher(String publisherId) {
        putString(KEY_PUBLISHER, publisherId);
    }

    public void setSimCountry(@NonNull String countryIsoCodeSimCard) {
        putString(KEY_SIM_COUNTRY, countryIsoCodeSimCard);
    }

    public void setUserUnifiedId(String id) {
        putString(KEY_USER_UNIFIED_ID, id);
    }

    /**
     * Reads, copies, adds and writes back in one step, because the set returned by getStringSet
     * must not be changed in place. Because it is a set, an identical crash string added twice is
     * stored once.
     */
    public void addCrashEventToSend(String crashEvent) {
        Set<String> crashEventsToSend = new HashSet<>(prefs.getStringSet(KEY_CRASH_EVENTS_NEED_TO_SEND_TO_KUSTO, new HashSet<String>()));
        crashEventsToSend.add(crashEvent);
        prefs.edit().putStringSet(KEY_CRASH_EVENTS_NEED_TO_SEND_TO_KUSTO, crashEventsToSend).apply();
    }

    /**
     * Writes an empty set instead of removing the key, so getCrashEventsToSend returns an empty
     * set either way.
     */
    public void clearCrashEventsToSend() {
        prefs.edit().putStringSet(KEY_CRASH_EVENTS_NEED_TO_SEND_TO_KUSTO, new HashSet<String>()).apply();
    }

    @NonNull
    public String getConfigVariant() {
        String configVariant = getString(KEY_CONFIG_VARIANT);
        return configVariant == null ? "" : configVariant;
    }

    /**
     * Returns the stored set or a new empty one. Callers must not change it, so EventReporter
     * copies it first.
     */
    public Set<String> getCrashEventsToSend() {
        return prefs.getStringSet(KEY_CRASH_EVENTS_NEED_TO_SEND_TO_KUSTO, new HashSet<String>());
    }

    public long getNotificationDisabledStatusEventTime() {
        return getLong(ConstantsHolder.KEY_NOTIFICATION_DISABLED_STATUS_EVENT_TIME);
    }

    /**
     * Stays -1 until a session has started. EventReporter treats -1 as no session and uses the
     * stored value as session_id.
     */
    public long getLastEventTime() {
        return getLong(KEY_LAST_EVENT_TIME);
    }

    @Nullable
    public String getPublisher() {
        return getString(KEY_PUBLISHER);
    }

    public String getSimCountry() {
        return getString(KEY_SIM_COUNTRY);
    }

    @Nullable
    public String getUserUnifiedId() {
        return getString(KEY_USER_UNIFIED_ID);
    }

    /**
     * False when never stored; isKibanaAnalyticsEnabledOrDefault lets callers choose another
     * default for the unset case.
     */
    public boolean isKibanaAnalyticsEnabled() {
        return getBoolean(IS_KIBANA_ANALYTICS_ENABLED);
    }

    public boolean isKibanaAnalyticsEnabledOrDefault(boolean defValue) {
        return getBooleanOrDefault(IS_KIBANA_ANALYTICS_ENABLED, defValue);
    }

    public boolean isNotificationBlockedBySystem() {
        return getBoolean(IS_NOTIFICATION_BLOCK_BY_SYSTEM);
    }

    public void setConfigVariant(String configVariant) {
        putString(KEY_CONFIG_VARIANT, configVariant);
    }

    public void setNotificationBlockedBySystem(boolean isNotificationBlockedBySystem) {
        putBoolean(IS_NOTIFICATION_BLOCK_BY_SYSTEM, isNotificationBlockedBySystem);
    }

    public void setKibanaAnalyticsEnabled(boolean isKibanaAnalyticsEnabled) {
        putBoolean(IS_KIBANA_ANALYTICS_ENABLED, isKibanaAnalyticsEnabled);
    }

    public void setNotificationDisabledStatusEventTime(long time) {
        putLong(KEY_NOTIFICATION_DISABLED_STATUS_EVENT_TIME, time);
    }
}
