/*
 * Persists category and notification preferences in a private SharedPreferences file, storing
 * categories as Gson JSON of an id-to-category map. Reads never return null: missing, empty or
 * unparsable category data yields an empty map, and the notification flag defaults to true.
 */
package news.readerapp.settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import news.readerapp.data.config.model.Category;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

public class SettingsStore {

    private static final String USER_SETTINGS_KEY = "com.cyratra.android.reader.USER_SETTINGS_KEY";
    private static final String PREF_FEED_CATEGORY_KEY = "available_feed_categories";
    private static final String PREF_NOTIFICATIONS_ENABLED_KEY = "is_notifications_enabled_by_user";

    private final SharedPreferences preferences;
    private final Gson gson;

    public SettingsStore(Context context) {
        preferences = context.getSharedPreferences(USER_SETTINGS_KEY, Context.MODE_PRIVATE);
        gson = new Gson();
    }

    @NonNull
    public @Size(min = 0) LinkedHashMap<String, Category> getAvailableCategories() {
        // When nothing is saved, the empty-string default parses to null in Gson, and the return
        // statement turns that into an empty map.
        String json = preferences.getString(PREF_FEED_CATEGORY_KEY, "");
        LinkedHashMap<String, Category> categories = null;
        try {
            Type type = new TypeToken<LinkedHashMap<String, Category>>() {}.getType();
            categories = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (categories != null) ? categories : new LinkedHashMap<>();
    }

    public boolean isNotificationsEnabledByUser() {
        return preferences.getBoolean(PREF_NOTIFICATIONS_ENABLED_KEY, true);
    }

    public void saveAvailableCategories(LinkedHashMap<String, Category> categories) {
        // If serialization throws, an empty string is written, and it later reads back as an empty
        // map.
        String categoryJson = "";
        try {
            categoryJson = gson.toJson(categories);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        preferences.edit()
                .putString(PREF_FEED_CATEGORY_KEY, categoryJson)
                .apply();
    }

    public void setNotificationsEnabledByUser(boolean value) {
        preferences.edit()
                .putBoolean(PREF_NOTIFICATIONS_ENABLED_KEY, value)
                .apply();
    }
}
