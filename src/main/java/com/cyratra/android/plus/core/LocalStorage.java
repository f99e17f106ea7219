/*
 * Persists the config id and the current and previous SDK+ configs in the preferences store named
 * core_local_storage. The current config is written as JSON by a Gson instance with a custom
 * LocalizationStrings adapter. Both configs can be read back as raw text or parsed into
 * SdkPlusConfig. The previous config is stored as text as given, so callers pass it already
 * serialized.
 */
package com.cyratra.android.plus.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.cyratra.android.plus.common.LocalizationStrings;
import com.cyratra.android.plus.common.PreferencesStore;
import com.cyratra.android.utils.Logger;

public class LocalStorage extends PreferencesStore {
    private final static String logTag = "LocalStorage";

    private final Gson gson;

    LocalStorage(@NonNull Context context) {
        super(context, "core_local_storage");

        // With the adapter registered, LocalizationStrings values inside SdkPlusConfig go through
        // it on both write and read.
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(LocalizationStrings.class, new LocalizationStrings.LocalizationStringsJsonAdapter());
        gson = builder.create();
    }

    @Nullable
    public String getConfigId() {
        return getString("tb_config_id");
    }

    @Nullable
    public String getCurrentConfigJson() {
        return getString("tb_current_config");
    }

    @Nullable
    public SdkPlusConfig getCurrentConfig() {
        String currentConfig = getString("tb_current_config");
        // A missing or empty value gives null without attempting a parse.
        if (TextUtils.isEmpty(currentConfig)) return null;
        else {
            try {
                return gson.fromJson(currentConfig, SdkPlusConfig.class);
            } catch (JsonSyntaxException e) {
                Logger.error(logTag, "getCurrentConfigObj fail [" + e.getMessage() + "]", e);
                return null;
            }
        }
    }

    @Nullable
    public String getPreviousConfigJson() {
        return getString("tb_previous_config");
    }

    @Nullable
    public SdkPlusConfig getPreviousConfig() {
        String previousConfig = getString("tb_previous_config");
        if (previousConfig == null || previousConfig.isEmpty()) return null;
        else {
            try {
                return gson.fromJson(previousConfig, SdkPlusConfig.class);
            } catch (JsonSyntaxException e) {
                Logger.error(logTag, "getPreviousConfigObj fail [" + e.getMessage() + "]", e);
                return null;
            }
        }
    }

    public void setConfigId(String configId) {
        putString("tb_config_id", configId);
    }

    public void setCurrentConfig(SdkPlusConfig configJson) {
        // Null is handed straight to putString instead of being serialized.
        if (configJson == null) {
            putString("tb_current_config", null);
        } else {
            try {
                putString("tb_current_config", gson.toJson(configJson));
            } catch (Throwable ex) {
                Logger.error(logTag, "setCurrentConfig: error " + ex, ex);
            }
        }
    }

    /**
     * Unlike setCurrentConfig, this takes text and stores it without parsing or validation.
     */
    public void setPreviousConfig(String configJson) {
        putString("tb_previous_config", configJson);
    }
}
