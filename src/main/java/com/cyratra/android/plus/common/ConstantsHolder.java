/*
 * Holds the SharedPreferences file name and the key strings that LocalStorage reads and writes.
 * The class has no instance state and is not final, and JsonMatcher.parseConfig limits its config
 * type to subclasses of it.
 */
package com.cyratra.android.plus.common;

public class ConstantsHolder {

    /**
     * LocalStorage's constructor passes this as the preferences file name, so every key below
     * lives in this one file.
     */
    public static final String SHARED_LOCAL_STORAGE = "shared_local_storage";

    //prefs fields
    public static final String KEY_LAST_EVENT_TIME = "tb_last_event_time";
    public static final String KEY_PUBLISHER = "tb_publisher";
    public static final String KEY_USER_UNIFIED_ID = "tb_user_unified_id";
    public static final String KEY_CONFIG_VARIANT = "tb_config_variant";
    public static final String KEY_CRASH_EVENTS_NEED_TO_SEND_TO_KUSTO = "crashes_events_need_to_send_to_kusto";
    public static final String KEY_NOTIFICATION_DISABLED_STATUS_EVENT_TIME = "last_check_notification_disabled_status_event_time";

    public static final String KEY_SIM_COUNTRY = "sim_country";

    public static final String IS_KIBANA_ANALYTICS_ENABLED = "is_kibana_analytics_enabled";

    public static final String IS_NOTIFICATION_BLOCK_BY_SYSTEM = "is_notification_block_by_system";
}
