/*
 * Migrates the SDK's Android SharedPreferences settings from one schema version to the next. start
 * reads the version from "shared_local_storage" and steps forward one version at a time. Version 1
 * copies the legacy "tb_notification_manager" values into the shared file. Version 2 spreads those
 * values out into separate files for core, push and scheduled-notification settings, then records
 * version 3. A merge pass then fills in only the absent keys of those files whenever the wifi-only
 * flag in the notification manager file is not a String. isSupported runs the same checks, so it
 * reports whether start has work to do.
 */
package com.cyratra.android.plus.shared;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.google.gson.Gson;
import com.cyratra.android.plus.core.ServiceHook;

import java.util.HashSet;

/**
 * Keeps no state of its own. Every value lives in four preference files, which are looked up by
 * name on each call, so the methods share data only through those files.
 */
public class LocalStorageMigrator implements ServiceHook {

    /**
     * A file with no version key is treated as version 1, so a fresh install goes through the full
     * migration chain.
     */
    private static int readSchemaVersion(Context context) {
        return context.getSharedPreferences("shared_local_storage", Context.MODE_PRIVATE).getInt("local_storage_schema_version", 1);
    }

    // true when "tb_only_wifi_mode" in the notification manager storage is not (yet) a string value
    private boolean isWifiOnlyModeStoredAsString(Context context) {
        // getAll() shows the stored type. The check is true when the key is absent or holds a
        // Boolean, as the version 1 to 2 step leaves it, and false once a JSON string such as
        // "true" is stored.
        SharedPreferences preferences = context.getSharedPreferences("tb_notification_manager", Context.MODE_PRIVATE);
        return !(preferences.getAll().get("tb_only_wifi_mode") instanceof String);
    }

    @UiThread
    @Override
    public void start(@NonNull Context context) {
        // Because of the chained ifs, a stored 1 runs both steps in one call and ends at 3, a
        // stored 2 runs only the second step, and 3 or above skips both.
        int storedSchemaVersion = readSchemaVersion(context);
        if (storedSchemaVersion == 1) {
            // apply() updates the in-memory preferences at once, so the next step reads the values
            // this one has just written, even before they reach disk.
            migrateVersion1To2(context);
            storedSchemaVersion = 2;
        }
        if (storedSchemaVersion == 2) {
            migrateVersion2To3(context);
            storedSchemaVersion = 3;
        }

        boolean ifVersionMigratedAndWifiFromStoredAsString = isWifiOnlyModeStoredAsString(context);
        // The version check is true after either step has run. It is false only when the stored
        // version is above 3, and then the merge is skipped.
        if (storedSchemaVersion == 3 && ifVersionMigratedAndWifiFromStoredAsString) {
            migrateMergingMissingValues(context);
        }
    }

    @Override
    public boolean isSupported(Context context) {
        int storedSchemaVersion = context.getSharedPreferences("shared_local_storage", Context.MODE_PRIVATE).getInt("local_storage_schema_version", 1);
        String toLogVersion = "is migration required? " + (storedSchemaVersion < 3) + ", current version: " + storedSchemaVersion;
        // This matches the conditions in start. A version below 3, or a wifi flag that is absent
        // or not a String, means start would write something.
        boolean isMigrationNeeded = (storedSchemaVersion < 3) || isWifiOnlyModeStoredAsString(context);
        return isMigrationNeeded;
    }

    /**
     * Missing legacy keys fall back to false, -1, an empty string or an empty set. After this step
     * every listed key therefore exists in the shared file, whether or not the legacy file had it.
     */
    private static void migrateVersion1To2(Context context) {
        SharedPreferences legacyPreferences
                = context.getSharedPreferences("tb_notification_manager", Context.MODE_PRIVATE);

        SharedPreferences localStoragePreferences
                = context.getSharedPreferences("shared_local_storage", Context.MODE_PRIVATE);

        // One editor holds all the copies and the new version number, so they are committed
        // together by the single apply() at the end.
        SharedPreferences.Editor storageEditor = localStoragePreferences.edit();
        storageEditor.putBoolean("tb_notification_enabled", legacyPreferences.getBoolean("tb_notification_enabled", false));
        storageEditor.putBoolean("is_notification_block_by_system", legacyPreferences.getBoolean("is_notification_block_by_system", false));
        storageEditor.putBoolean("tb_only_wifi_mode", legacyPreferences.getBoolean("tb_only_wifi_mode", false));
        storageEditor.putBoolean("is_kibana_analytics_enabled", legacyPreferences.getBoolean("is_kibana_analytics_enabled", false));
        storageEditor.putInt("tb_notification_icon_id", legacyPreferences.getInt("tb_notification_icon_id", -1));
        // The version moves to 2 in the same batch as the copied data, so a later read of version
        // 2 also sees the copied values.
        storageEditor.putInt("local_storage_schema_version", 2);
        storageEditor.putLong("last_check_notification_disabled_status_event_time", legacyPreferences.getLong("last_check_notification_disabled_status_event_time", -1));
        storageEditor.putLong("tb_last_event_time", legacyPreferences.getLong("tb_last_event_time", -1));
        storageEditor.putString("tb_notification_application_name", legacyPreferences.getString("tb_notification_application_name", ""));
        storageEditor.putString("tb_config_variant", legacyPreferences.getString("tb_config_variant", ""));
        storageEditor.putString("taboola_plus_extra_properties", legacyPreferences.getString("taboola_plus_extra_properties", ""));
        storageEditor.putString("tb_publisher", legacyPreferences.getString("tb_publisher", ""));
        storageEditor.putString("tb_config_id", legacyPreferences.getString("tb_config_id", ""));
        storageEditor.putString("sim_country", legacyPreferences.getString("sim_country", ""));
        storageEditor.putString("tb_previous_config", legacyPreferences.getString("tb_previous_config", ""));
        storageEditor.putString("tb_current_config", legacyPreferences.getString("tb_current_config", ""));
        // The set returned by getStringSet is passed straight to putStringSet and is never changed
        // here.
        storageEditor.putStringSet("crashes_events_need_to_send_to_kusto", legacyPreferences.getStringSet("crashes_events_need_to_send_to_kusto", new HashSet<String>()));
        storageEditor.putStringSet("tb_notification_categories", legacyPreferences.getStringSet("tb_notification_categories", new HashSet<String>()));
        storageEditor.apply();
    }

    /**
     * Overwrites the destination keys with whatever the shared file holds, even if those keys
     * already have values. Each copy also stamps its own file's schema version as 3.
     */
    private static void migrateVersion2To3(Context context) {
        // The three copies only read the shared file, so their order doesn't matter to one
        // another. They must run before version 3 is recorded.
        copyCoreStorageConfig(context);
        copyNotificationManagerConfig(context);
        copyPushStorageConfig(context);
        SharedPreferences localStoragePreferences = context.getSharedPreferences("shared_local_storage", Context.MODE_PRIVATE);
        SharedPreferences.Editor storageEditor = localStoragePreferences.edit();
        storageEditor.putInt("local_storage_schema_version", 3);
        storageEditor.apply();
    }

    /**
     * Unlike migrateVersion2To3, this keeps destination values that already exist and only adds
     * missing keys. The wifi flag is the one exception and is always rewritten.
     */
    private void migrateMergingMissingValues(Context context) {
        copyCoreStorageConfigIfMissing(context);
        copyNotificationManagerConfigIfMissing(context);
        copyPushStorageConfigIfMissing(context);

        SharedPreferences localStoragePreferences = context.getSharedPreferences("shared_local_storage", Context.MODE_PRIVATE);
        SharedPreferences.Editor storageEditor = localStoragePreferences.edit();
        storageEditor.putInt("local_storage_schema_version", 3);
        storageEditor.apply();
    }

    /**
     * Copies the three config strings into "core_local_storage". A source key that is absent
     * becomes "".
     */
    private static void copyCoreStorageConfig(Context context) {
        SharedPreferences localStoragePreferences = context.getSharedPreferences("shared_local_storage", Context.MODE_PRIVATE);
        SharedPreferences.Editor destinationStorage = context.getSharedPreferences("core_local_storage", Context.MODE_PRIVATE).edit();
        destinationStorage.putString("tb_config_id", localStoragePreferences.getString("tb_config_id", ""));
        destinationStorage.putString("tb_current_config", localStoragePreferences.getString("tb_current_config", ""));
        destinationStorage.putString("tb_previous_config", localStoragePreferences.getString("tb_previous_config", ""));
        destinationStorage.putInt("core_storage_schema_version", 3);
        destinationStorage.apply();
    }

    /**
     * The preferences and the editor refer to the same file. contains() only sees committed
     * values, not this editor's pending puts, so each check reflects the file as it was before
     * this call.
     */
    private static void copyCoreStorageConfigIfMissing(Context context) {
        SharedPreferences localStoragePreferences = context.getSharedPreferences("shared_local_storage", Context.MODE_PRIVATE);
        SharedPreferences.Editor destinationStorageEditor = context.getSharedPreferences("core_local_storage", Context.MODE_PRIVATE).edit();

        SharedPreferences destinationStoragePreferences = context.getSharedPreferences("core_local_storage", Context.MODE_PRIVATE);
        if (!destinationStoragePreferences.contains("tb_config_id")) {
            destinationStorageEditor.putString("tb_config_id", localStoragePreferences.getString("tb_config_id", ""));
        }
        if (!destinationStoragePreferences.contains("tb_current_config")) {
            destinationStorageEditor.putString("tb_current_config", localStoragePreferences.getString("tb_current_config", ""));
        }
        if (!destinationStoragePreferences.contains("tb_previous_config")) {
            destinationStorageEditor.putString("tb_previous_config", localStoragePreferences.getString("tb_previous_config", ""));
        }
        destinationStorageEditor.putInt("core_storage_schema_version", 3);
        destinationStorageEditor.apply();
    }

    /**
     * Renames the keys to the push file's prefixed names. For example, tb_notification_icon_id 7
     * becomes push_notifications_notification_icon_id 7.
     */
    private static void copyPushStorageConfig(Context context) {
        SharedPreferences localStoragePreferences = context.getSharedPreferences("shared_local_storage", Context.MODE_PRIVATE);
        SharedPreferences.Editor destinationStorage = context.getSharedPreferences("push_notifications_local_storage", Context.MODE_PRIVATE).edit();
        // The fallback here is 1, not the -1 used in the version 1 to 2 step. It applies only when
        // the shared file has no icon id.
        destinationStorage.putInt("push_notifications_notification_icon_id", localStoragePreferences.getInt("tb_notification_icon_id", 1));
        destinationStorage.putString("push_notifications_application_name", localStoragePreferences.getString("tb_notification_application_name", ""));
        destinationStorage.putInt("push_notifications_storage_schema_version", 3);
        destinationStorage.apply();
    }

    /**
     * Each of the two values is copied only if the push file lacks it. The schema version is
     * always written.
     */
    private static void copyPushStorageConfigIfMissing(Context context) {
        SharedPreferences localStoragePreferences = context.getSharedPreferences("shared_local_storage", Context.MODE_PRIVATE);
        SharedPreferences.Editor destinationStorageEditor = context.getSharedPreferences("push_notifications_local_storage", Context.MODE_PRIVATE).edit();
        SharedPreferences destinationStoragePreferences = context.getSharedPreferences("push_notifications_local_storage", Context.MODE_PRIVATE);
        if (!destinationStoragePreferences.contains("push_notifications_notification_icon_id")) {
            destinationStorageEditor.putInt("push_notifications_notification_icon_id", localStoragePreferences.getInt("tb_notification_icon_id", 1));
        }
        if (!destinationStoragePreferences.contains("push_notifications_application_name")) {
            destinationStorageEditor.putString("push_notifications_application_name", localStoragePreferences.getString("tb_notification_application_name", ""));
        }
        destinationStorageEditor.putInt("push_notifications_storage_schema_version", 3);
        destinationStorageEditor.apply();
    }

    /**
     * The scheduled-notification settings are written back into "tb_notification_manager", the
     * same file version 1 read from. The wifi flag changes from a Boolean to a String here.
     */
    private static void copyNotificationManagerConfig(Context context) {
        SharedPreferences localStoragePreferences = context.getSharedPreferences("shared_local_storage", Context.MODE_PRIVATE);
        SharedPreferences.Editor destinationStorage = context.getSharedPreferences("tb_notification_manager", Context.MODE_PRIVATE).edit();
        destinationStorage.putString("taboola_plus_extra_properties", localStoragePreferences.getString("taboola_plus_extra_properties", ""));
        destinationStorage.putInt("tb_notification_icon_id", localStoragePreferences.getInt("tb_notification_icon_id", 1));
        destinationStorage.putString("tb_notification_application_name", localStoragePreferences.getString("tb_notification_application_name", ""));
        destinationStorage.putStringSet("tb_notification_categories", localStoragePreferences.getStringSet("tb_notification_categories", new HashSet<String>()));
        // A true flag is stored as Gson's JSON form of true, the string "true". That String type
        // is what isWifiOnlyModeStoredAsString checks for.
        boolean wifiOnlyMode = localStoragePreferences.getBoolean("tb_only_wifi_mode", false);
        if (wifiOnlyMode) {
            Gson toJsonParser = new Gson();
            destinationStorage.putString("tb_only_wifi_mode", toJsonParser.toJson(true));
        } else {
            // Putting a null String removes the key. A false flag therefore leaves no entry rather
            // than a stored "false".
            destinationStorage.putString("tb_only_wifi_mode", null);
        }
        destinationStorage.putBoolean("tb_notification_enabled", localStoragePreferences.getBoolean("tb_notification_enabled", false));
        // This file gets its own scheduled-notifications schema key, separate from the shared
        // file's local_storage_schema_version.
        destinationStorage.putInt("scheduled_notifications_storage_schema_version", 3);
        destinationStorage.apply();
    }

    /**
     * Same copy as copyNotificationManagerConfig, but each key is guarded by contains(), so values
     * already in the notification manager file are kept.
     */
    private static void copyNotificationManagerConfigIfMissing(Context context) {
        SharedPreferences localStoragePreferences = context.getSharedPreferences("shared_local_storage", Context.MODE_PRIVATE);
        SharedPreferences.Editor destinationStorageEditor = context.getSharedPreferences("tb_notification_manager", Context.MODE_PRIVATE).edit();
        SharedPreferences destinationStoragePreferences = context.getSharedPreferences("tb_notification_manager", Context.MODE_PRIVATE);

        if (!destinationStoragePreferences.contains("taboola_plus_extra_properties")) {
            destinationStorageEditor.putString("taboola_plus_extra_properties", localStoragePreferences.getString("taboola_plus_extra_properties", ""));
        }

        if (!destinationStoragePreferences.contains("tb_notification_icon_id")) {
            destinationStorageEditor.putInt("tb_notification_icon_id", localStoragePreferences.getInt("tb_notification_icon_id", 1));
        }

        if (!destinationStoragePreferences.contains("tb_notification_application_name")) {
            destinationStorageEditor.putString("tb_notification_application_name", localStoragePreferences.getString("tb_notification_application_name", ""));
        }

        if (!destinationStoragePreferences.contains("tb_notification_categories")) {
            destinationStorageEditor.putStringSet("tb_notification_categories", localStoragePreferences.getStringSet("tb_notification_categories", new HashSet<String>()));
        }

        // This key is not guarded, so it is always rewritten from the shared Boolean. This turns a
        // Boolean left in the notification manager file into the String form, or removes it.
        boolean wifiOnlyMode = localStoragePreferences.getBoolean("tb_only_wifi_mode", false);
        if (wifiOnlyMode) {
            Gson gson = new Gson();
            destinationStorageEditor.putString("tb_only_wifi_mode", gson.toJson(true));
        } else {
            destinationStorageEditor.putString("tb_only_wifi_mode", null);
        }

        // The shared file is read with the default false, so a missing source becomes false in the
        // destination only when the destination has no value yet.
        if (!destinationStoragePreferences.contains("tb_notification_enabled")) {
            destinationStorageEditor.putBoolean("tb_notification_enabled", localStoragePreferences.getBoolean("tb_notification_enabled", false));
        }

        // The version is written on every merge, whether or not any key was added.
        destinationStorageEditor.putInt("scheduled_notifications_storage_schema_version", 3);
        destinationStorageEditor.apply();
    }
}
