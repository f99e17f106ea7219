/*
 * Base wrapper around one private SharedPreferences file. Reads use fixed defaults and writes go
 * through asynchronous apply(). Subclasses such as LocalStorage add typed methods per key.
 */
package com.cyratra.android.plus.common;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

public abstract class PreferencesStore {

    protected final SharedPreferences prefs;

    protected PreferencesStore(@NonNull Context context, @NonNull String preferencesName) {
        new Gson();
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = context.getSharedPreferences(preferencesName, 0);
    }

    protected boolean getBoolean(@NonNull String key) {
        return getBooleanOrDefault(key, false);
    }

    protected boolean getBooleanOrDefault(@NonNull String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /**
     * -1 doubles as the not-set value, so a stored -1 cannot be told apart from a missing key;
     * getLong works the same way.
     */
    protected int getInt(@NonNull String key) {
        return prefs.getInt(key, -1);
    }

    protected long getLong(@NonNull String key) {
        return prefs.getLong(key, -1);
    }

    @Nullable
    protected String getString(@NonNull String key) {
        return prefs.getString(key, null);
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a read
     * right after returns the new value.
     */
    protected void putBoolean(@NonNull String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    protected void putInt(@NonNull String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    protected void putLong(@NonNull String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    protected void putString(@NonNull String key, @Nullable String value) {
        prefs.edit().putString(key, value).apply();
    }

    protected void remove(@NonNull String key) {
        prefs.edit().remove(key).apply();
    }
}
