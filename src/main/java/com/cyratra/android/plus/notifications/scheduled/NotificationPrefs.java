/*
 * Persists scheduled-notification settings and bookkeeping in the "tb_notification_manager"
 * preference store, giving each value a typed setter and getter over a fixed string key. Simple
 * values go through the base class's put/get helpers or straight through its prefs editor.
 * Structured values (the TBContent payload, the FrequencyLimit content state and the
 * extra-properties map) are stored as Gson JSON strings. The content and content state are also
 * held in memory: their setters fill the cache before writing, and their getters return the cached
 * object first, parsing stored JSON only when the cache is empty and then keeping the result.
 */
package com.cyratra.android.plus.notifications.scheduled;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cyratra.android.plus.common.PreferencesStore;
import com.cyratra.android.tblnative.TBLPlacement;
import com.cyratra.android.tblnative.TBPlacementTypeAdapter;
import com.cyratra.android.utils.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NotificationPrefs extends PreferencesStore {
    private static final String TAG = "NotificationPrefs";
    /**
     * Plain Gson with no custom adapters; used for every write and for reading the Wi-Fi flag and
     * content state, but not for reading TBContent.
     */
    final private Gson gson = new Gson();
    /**
     * In-memory copy of the last content set or parsed; once non-null it is returned without
     * reading preferences again for the life of this instance.
     */
    private TBContent cachedContent;
    /**
     * In-memory copy of the content state, filled by the setter or by the first successful parse
     * in the getter.
     */
    private FrequencyLimit notificationContentState;

    public NotificationPrefs(Context context) {
        super(context, "tb_notification_manager");
    }

    /**
     * These strings are the persisted keys, so changing one makes values already stored under the
     * old key unreachable.
     */
    static final String NOTIFICATION_ENABLED = "tb_notification_enabled";
    static final String AUTO_NEXT_ITEM_EVENT_TIMESTAMP = "last_auto_next_item_event_time";
    static final String UI_MODE = "ui_mode";
    static final String RENDER_EVENT_TIMESTAMP = "last_render_event_time";
    static final String FAILED_TO_RENDER_EVENT_TIMESTAMP = "last_failed_to_render_event_time";
    static final String CONTENT_REFRESH_EVENT_TIMESTAMP = "last_content_refresh_event_time";
    static final String NOTIFICATION_BLOCKED_BY_CONFIG_EVENT = "notification_blocked_by_config_event";

    static final String NOTIFICATION_ENGAGEMENT_GROUP_TYPE = "current_engaged_group_type";
    static final String ENGAGED_ACTIONS_COUNT = "engaged_actions_count";
    static final String UNENGAGED_ACTIONS_COUNT = "unengaged_actions_count";
    static final String LAST_ACTIONS_COUNT_TIMESTAMP = "last_actions_count_timestamp";

    static final String NOTIFICATION_ICON = "tb_notification_icon_id";
    static final String NOTIFICATION_APPLICATION_NAME = "tb_notification_application_name";
    static final String NOTIFICATION_CONTENT = "tb_notification_content";
    static final String OVERRIDDEN_NOTIFICATION_CATEGORIES = "tb_notification_categories";
    static final String SCHEDULED_NOTIFICATION_EVENTS_LAST_DISMISS_EVENT_TIMESTAMP = "lastDismissEventTimestamp";
    static final String SCHEDULED_NOTIFICATION_PREVIOUS_STATE = "previous_state";
    static final String SCHEDULED_NOTIFICATION_CONTENT_STATE = "notification_content_state";
    static final String SCHEDULED_NOTIFICATION_ONLY_WIFI_MODE = "tb_only_wifi_mode";
    static final String EXTRA_PROPERTIES = "taboola_plus_extra_properties";
    static final String SHOULD_SEND_EVENT_USER_ASSIGNED_TO_ENGAGEMENTGROUP = "should_send_event_user_assigned_to_notification_engagement_group";

    static final String LAST_RUNNING_TASK_TIME = "last_running_notification_time";
    static final String MAX_NOTIFICATION_TRIGGER_COUNT_PER_DAY = "max_notification_trigger_count_per_day";
    static final String SCHEDULED_NOTIFICATIONS_REFRESHED_TIMESTAMP = "tb_notification_refreshed_timestamp";

    public void setRefreshedTimestamp(long timestamp) {
        putLong(SCHEDULED_NOTIFICATIONS_REFRESHED_TIMESTAMP, timestamp);
    }

    public long getRefreshedTimestamp() {
        return getLong(SCHEDULED_NOTIFICATIONS_REFRESHED_TIMESTAMP);
    }

    void setUiMode(String mode) {
        putString(UI_MODE, mode);
    }

    String getUiMode() {
        return getString(UI_MODE);
    }

    void setNotificationBlockedByConfig() {
        putBoolean(NOTIFICATION_BLOCKED_BY_CONFIG_EVENT, true);
    }

    boolean isNotificationBlockedByConfig() {
        return getBoolean(NOTIFICATION_BLOCKED_BY_CONFIG_EVENT);
    }

    public boolean isNotificationEnabled() {
        return getBoolean(NOTIFICATION_ENABLED);
    }

    /**
     * Gson returns null for a null input string, so this is null until a value has been stored; a
     * stored "true" parses to Boolean.TRUE.
     */
    @Nullable
    public Boolean getOnlyWifiMode() {
        String strVal = prefs.getString(SCHEDULED_NOTIFICATION_ONLY_WIFI_MODE, null);
        return gson.fromJson(strVal, Boolean.class);
    }

    public void setNotificationEnabled(boolean notificationEnabled) {
        putBoolean(NOTIFICATION_ENABLED, notificationEnabled);
    }

    void setLastAutoNextItemEventTime(long time) {
        putLong(AUTO_NEXT_ITEM_EVENT_TIMESTAMP, time);
    }

    long getLastAutoNextItemEventTime() {
        return getLong(AUTO_NEXT_ITEM_EVENT_TIMESTAMP);
    }

    void setLastRenderEventTime(long time) {
        putLong(RENDER_EVENT_TIMESTAMP, time);
    }

    long getLastRenderEventTime() {
        return getLong(RENDER_EVENT_TIMESTAMP);
    }

    void setLastFailedToRenderEventTime(long time) {
        putLong(FAILED_TO_RENDER_EVENT_TIMESTAMP, time);
    }

    long getLastFailedToRenderEventTime() {
        return getLong(FAILED_TO_RENDER_EVENT_TIMESTAMP);
    }

    void setLastContentRefreshEventTime(long time) {
        putLong(CONTENT_REFRESH_EVENT_TIMESTAMP, time);
    }

    long getLastContentRefreshEventTime() {
        return getLong(CONTENT_REFRESH_EVENT_TIMESTAMP);
    }

    /**
     * This setter and the ones below write through the editor with apply(), which updates the
     * in-memory preferences at once and persists to disk asynchronously.
     */
    void setCurrentEngagedGroupType(String value) {
        prefs.edit().putString(NOTIFICATION_ENGAGEMENT_GROUP_TYPE, value).apply();
    }

    String getCurrentEngagedGroupType() {
        // An unset group reads back as "Default".
        return prefs.getString(NOTIFICATION_ENGAGEMENT_GROUP_TYPE, "Default");
    }

    void setEngagedActionsCount(int value) {
        prefs.edit().putInt(ENGAGED_ACTIONS_COUNT, value).apply();
    }

    int getEngagedActionsCount() {
        // Both action counters read as 0 until first written.
        return prefs.getInt(ENGAGED_ACTIONS_COUNT, 0);
    }

    void setUnengagedActionsCount(int value) {
        prefs.edit().putInt(UNENGAGED_ACTIONS_COUNT, value).apply();
    }

    int getUnengagedActionsCount() {
        return prefs.getInt(UNENGAGED_ACTIONS_COUNT, 0);
    }

    void setLastActionsCountTimestamp(long value) {
        prefs.edit().putLong(LAST_ACTIONS_COUNT_TIMESTAMP, value).apply();
    }

    long getLastActionsCountTimestamp() {
        return prefs.getLong(LAST_ACTIONS_COUNT_TIMESTAMP, 0);
    }

    public void setNotificationIconId(int smallIconId) {
        putInt(NOTIFICATION_ICON, smallIconId);
    }

    public int getNotificationIconId() {
        return getInt(NOTIFICATION_ICON);
    }

    public void setApplicationName(String applicationName) {
        putString(NOTIFICATION_APPLICATION_NAME, applicationName);
    }

    @Nullable
    public String getApplicationName() {
        return getString(NOTIFICATION_APPLICATION_NAME);
    }

    public void removeNotificationIconId() {
        remove(NOTIFICATION_ICON);
    }

    /**
     * The cache is assigned before serializing, so if toJson throws, the error is only logged and
     * later getContent calls still return this object although nothing new was persisted.
     */
    public void setContent(TBContent tbContent) {
        cachedContent = tbContent;
        try {
            putString(NOTIFICATION_CONTENT, gson.toJson(tbContent));
        } catch (Throwable error) {
            Logger.e(TAG, "setContent error" + error, error);
        }
    }

    /**
     * Returns the cached content if present; otherwise parses the stored JSON once and caches it,
     * returning null when nothing is stored or parsing fails.
     */
    @Nullable
    public TBContent getContent() {
        if (cachedContent != null) {
            Logger.d(TAG, "getContent: cachedContent = null");
            return cachedContent;
        }
        String contentStr = getString(NOTIFICATION_CONTENT);
        // TextUtils.isEmpty treats both a missing (null) and an empty stored string as no content.
        if (!TextUtils.isEmpty(contentStr)) {
            try {
                // A dedicated Gson with TBPlacementTypeAdapter is built here because TBContent
                // holds TBLPlacement values that the plain gson field cannot read back.
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(TBLPlacement.class, new TBPlacementTypeAdapter());
                Gson gson = gsonBuilder.create();
                cachedContent = gson.fromJson(contentStr, TBContent.class);
                return cachedContent;
            } catch (Throwable error) {
                Logger.e(TAG, "getContent error" + error, error);
            }
        }
        return null;
    }

    /**
     * Copying into a HashSet drops duplicates and ordering, e.g. ["news","sport","news"] is stored
     * as {news, sport}.
     */
    void setCategories(@NonNull List<String> list) {
        final HashSet<String> categories = new HashSet<>(list);
        prefs.edit().putStringSet(OVERRIDDEN_NOTIFICATION_CATEGORIES, categories).apply();
    }

    /**
     * Returns a fresh ArrayList copy, empty when no categories were stored; element order follows
     * the set's iteration, not the order given to setCategories.
     */
    @NonNull
    public List<String> getCategories() {
        final Set<String> categorySet = prefs.getStringSet(OVERRIDDEN_NOTIFICATION_CATEGORIES, new HashSet<>());
        return new ArrayList<>(categorySet);
    }

    /**
     * Same pattern as setContent: the cache is updated first, so a serialization failure leaves
     * memory and storage out of step.
     */
    public void setNotificationContentState(FrequencyLimit notificationContentState) {
        this.notificationContentState = notificationContentState;
        try {
            putString(SCHEDULED_NOTIFICATION_CONTENT_STATE, gson.toJson(notificationContentState));
        } catch (Throwable error) {
            Logger.e(TAG, "setNotificationContentState: error " + error, error);
        }
    }

    /**
     * Unlike getContent, this parse has no try/catch, so malformed stored JSON throws to the
     * caller and leaves the cache empty.
     */
    @Nullable
    public FrequencyLimit getNotificationContentState() {
        if (notificationContentState != null) {
            return notificationContentState;
        }
        String fLimitStr = getString(SCHEDULED_NOTIFICATION_CONTENT_STATE);
        // Only a null check here; an empty stored string is passed to Gson, which returns null for
        // empty input, so the method then returns null.
        if (fLimitStr != null) {
            notificationContentState = gson.fromJson(fLimitStr, FrequencyLimit.class);
            return notificationContentState;
        }
        return null;
    }

    void setLastDismissEventTimestamp(long timestamp) {
        putLong(SCHEDULED_NOTIFICATION_EVENTS_LAST_DISMISS_EVENT_TIMESTAMP, timestamp);
    }

    void setPreviousState(int state) {
        putInt(SCHEDULED_NOTIFICATION_PREVIOUS_STATE, state);
    }

    int getPreviousState() {
        return getInt(SCHEDULED_NOTIFICATION_PREVIOUS_STATE);
    }

    /**
     * A null map serializes to the JSON text "null", so the key is still written rather than
     * removed.
     */
    void setExtraProperties(@Nullable Map<String, String> extraProps) {
        try {
            putString(EXTRA_PROPERTIES, gson.toJson(extraProps));
        } catch (Throwable e) {
            Logger.e(TAG, "setScheduledNotificationsExtraProperties: error " + e, e);
        }
    }

    void setShouldSendEventUserAssignedToEngagementGroup(boolean value) {
        prefs.edit().putBoolean(SHOULD_SEND_EVENT_USER_ASSIGNED_TO_ENGAGEMENTGROUP, value).apply();
    }

    boolean shouldSendEventUserAssignedToEngagementGroup() {
        // Defaults to true, so the assignment event is considered pending until something
        // explicitly stores false.
        return prefs.getBoolean(SHOULD_SEND_EVENT_USER_ASSIGNED_TO_ENGAGEMENTGROUP, true);
    }

    public void setLastRunningNotificationTime(long value) {
        prefs.edit().putLong(LAST_RUNNING_TASK_TIME, value).apply();
    }

    public long getLastRunningNotificationTime() {
        // Reads 0 when the task has never run, which callers comparing against the current time
        // will see as a very old run.
        return prefs.getLong(LAST_RUNNING_TASK_TIME, 0);
    }

    public void setMaxNotificationTriggerCountPerDay(int value) {
        prefs.edit().putInt(MAX_NOTIFICATION_TRIGGER_COUNT_PER_DAY, value).apply();
    }

    public int getMaxNotificationTriggerCountPerDay() {
        // Reads 0 until a limit has been stored.
        return prefs.getInt(MAX_NOTIFICATION_TRIGGER_COUNT_PER_DAY, 0);
    }
}
