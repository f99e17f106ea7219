/*
 * Persists app settings and flags in one private SharedPreferences file opened once in the
 * constructor, with a fixed key per setting plus a pair of methods that read and write any
 * caller-supplied long key. Each setter opens an editor, puts one value and calls apply(), so the
 * disk write is queued asynchronously while a read right after already sees the new value in
 * memory. The selected country is stored as Gson JSON text and turned back into a Country on read.
 * Getters return a per-key default when nothing is stored, so a missing value can be told apart
 * from a stored one only where that default lies outside the normal range.
 */
package news.readerapp.di.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import news.readerapp.data.config.model.Country;

public class PreferencesStore {
    /**
     * Name of the preferences file; changing it leaves every value saved under the old name
     * unreachable.
     */
    private static final String SHARED_PREFERENCES_KEY = "com.cyratra.android.reader.SHARED_PREFERENCES_KEY";

    /**
     * Each key string is the on-disk identity of its value, so renaming one drops whatever was
     * saved under it.
     */
    private static final String APPSFLYER_ANALYTICS_ENABLED = "appsFlyer_analytics_enabled";
    private static final String APPSFLYER_REPORT_FREQUENCY = "appsFlyer_report_frequency";
    private static final String SDK_PLUS_SHOULD_CLEAR_CACHE = "should_clear_sdk_plus_cache";

    private static final String KIBANA_ANALYTICS_ENABLED = "kibana_analytics_enabled";
    private static final String KIBANA_REPORT_FREQUENCY = "kibana_report_frequency";

    private static final String LAST_REFRESH_CONTENT_EMPTY_EVENT_KEY = "last_refresh_content_empty_event_key";
    private static final String LAST_REFRESH_CONTENT_SUCCESSFUL_EVENT_KEY = "last_refresh_content_successful_event_key";

    private static final String IS_APP_FIRST_LAUNCH = "is_app_first_launch";
    private static final String LAST_SIM_COUNTRY = "last_sim_country";
    private static final String UPDATE_LATER_CLICKED = "update_later_clicked_timestamp";
    private static final String DEVELOPER_MODE_ENABLED = "developer_mode_enabled";

    private static final String IS_NEW_USER = "is_new_user";

    private static final String LANGUAGE_WAS_FORCED = "language_was_forced";
    private static final String SELECTED_COUNTRY = "selected_country";

    /**
     * Shared by every method: getters read and setters write through this one object, so all
     * values live in the same file.
     */
    private SharedPreferences preferences;

    private Gson gson;

    public PreferencesStore(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app, and any instance built with a
        // Context of the app opens the same named file, so separate PreferencesStore instances
        // share values.
        preferences = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
        gson = new Gson();
    }

    public void setSelectedCountry(Country country) {
        // Passing null stores the text "null", which getSelectedCountry reads back as a null
        // Country.
        String countryStr = gson.toJson(country);
        preferences
                .edit()
                .putString(SELECTED_COUNTRY, countryStr)
                .apply();
    }

    public void setShouldClearSdkPlusCache(boolean value) {
        preferences
                .edit()
                .putBoolean(SDK_PLUS_SHOULD_CLEAR_CACHE, value)
                .apply();
    }

    public void setUpdateLaterClickedTimestamp(long timestamp) {
        preferences
                .edit()
                .putLong(UPDATE_LATER_CLICKED, timestamp)
                .apply();
    }

    /**
     * Defaults to true, so before any write the cache is treated as needing a clear.
     */
    public boolean shouldClearSdkPlusCache() {
        return preferences.getBoolean(SDK_PLUS_SHOULD_CLEAR_CACHE, true);
    }

    public boolean isLanguageForced() {
        return preferences.getBoolean(LANGUAGE_WAS_FORCED, false);
    }

    public void clearSelectedCountry() {
        // Putting null through the editor removes the key, so getSelectedCountry then returns its
        // null default.
        preferences
                .edit()
                .putString(SELECTED_COUNTRY, null)
                .apply();
    }

    public float getAppsFlyerReportFrequency() {
        // -1 marks a frequency that was never stored; a stored value is returned as saved.
        return preferences.getFloat(APPSFLYER_REPORT_FREQUENCY, -1f);
    }

    public float getKibanaReportFrequency() {
        return preferences.getFloat(KIBANA_REPORT_FREQUENCY, -1f);
    }

    public long getStoredLong(String key) {
        // A missing key reads as 0, the same as a stored 0.
        return preferences.getLong(key, 0l);
    }

    public long getLastRefreshContentEmptyTimestamp() {
        // -1 means no timestamp has been stored yet, distinct from any non-negative stored time.
        return preferences.getLong(LAST_REFRESH_CONTENT_EMPTY_EVENT_KEY, -1);
    }

    public long getLastRefreshContentSuccessfulTimestamp() {
        return preferences.getLong(LAST_REFRESH_CONTENT_SUCCESSFUL_EVENT_KEY, -1);
    }

    public String getLastSimCountry() {
        // Empty when nothing was saved; AndroidResourceProvider compares this with the current SIM
        // code, so on a first run any non-empty code counts as a change.
        return preferences.getString(LAST_SIM_COUNTRY, "");
    }

    public Country getSelectedCountry() {
        // A null default separates "no selection" from a stored one; malformed JSON under this key
        // makes fromJson throw JsonSyntaxException.
        String selectedCountry = preferences.getString(SELECTED_COUNTRY, null);
        if (selectedCountry != null) {
            return gson.fromJson(selectedCountry, Country.class);
        }
        return null;
    }

    public long getUpdateLaterClickedTimestamp() {
        // 0 when the user never deferred an update.
        return preferences.getLong(UPDATE_LATER_CLICKED, 0);
    }

    public boolean isAppFirstLaunch() {
        // Both first-launch and new-user flags read as true until a setter stores false.
        return preferences.getBoolean(IS_APP_FIRST_LAUNCH, true);
    }

    public boolean isAppsFlyerAnalyticsEnabled() {
        return preferences.getBoolean(APPSFLYER_ANALYTICS_ENABLED, false);
    }

    public boolean isDeveloperModeEnabled() {
        return preferences.getBoolean(DEVELOPER_MODE_ENABLED, false);
    }

    public boolean isKibanaAnalyticsEnabled() {
        return preferences.getBoolean(KIBANA_ANALYTICS_ENABLED, false);
    }

    public boolean isNewUser() {
        return preferences.getBoolean(IS_NEW_USER, true);
    }

    public void setAppsFlyerAnalyticsEnabled(boolean value) {
        preferences
                .edit()
                .putBoolean(APPSFLYER_ANALYTICS_ENABLED, value)
                .apply();
    }

    public void setAppsFlyerReportFrequency(float value) {
        preferences
                .edit()
                .putFloat(APPSFLYER_REPORT_FREQUENCY, value)
                .apply();
    }

    public void setAppFirstLaunch(boolean value) {
        preferences
                .edit()
                .putBoolean(IS_APP_FIRST_LAUNCH, value)
                .apply();
    }

    public void setDeveloperModeEnabled(boolean value) {
        preferences
                .edit()
                .putBoolean(DEVELOPER_MODE_ENABLED, value)
                .apply();
    }

    public void setNewUser(boolean value) {
        preferences
                .edit()
                .putBoolean(IS_NEW_USER, value)
                .apply();
    }

    public void setKibanaAnalyticsEnabled(boolean value) {
        preferences
                .edit()
                .putBoolean(KIBANA_ANALYTICS_ENABLED, value)
                .apply();
    }

    public void setKibanaReportFrequency(float value) {
        preferences
                .edit()
                .putFloat(KIBANA_REPORT_FREQUENCY, value)
                .apply();
    }

    public void setLanguageForced(boolean value) {
        preferences
                .edit()
                .putBoolean(LANGUAGE_WAS_FORCED, value)
                .apply();
    }

    /**
     * Writes under any key given, in the same file as the fixed keys, so a key equal to one of the
     * constants overwrites that setting.
     */
    public void setStoredLong(String key, long value) {
        preferences
                .edit()
                .putLong(key, value)
                .apply();
    }

    public void setLastRefreshContentEmptyTimestamp(long value) {
        preferences
                .edit()
                .putLong(LAST_REFRESH_CONTENT_EMPTY_EVENT_KEY, value)
                .apply();
    }

    public void setLastRefreshContentSuccessfulTimestamp(long value) {
        preferences
                .edit()
                .putLong(LAST_REFRESH_CONTENT_SUCCESSFUL_EVENT_KEY, value)
                .apply();
    }

    /**
     * Kept non-null because putString with null would remove the key instead of storing a value.
     */
    public void setLastSimCountry(@NonNull String value) {
        preferences
                .edit()
                .putString(LAST_SIM_COUNTRY, value)
                .apply();
    }
}
