/*
 * Keeps category and notification preferences in a SettingsStore and forwards them to a
 * ScheduledNotificationsBuilder. setCategories saves categories keyed by id and raises a pending
 * flag, and sendCategoriesReport passes the stored ids as tags and clears that flag. Callers check
 * isReportPending between the two. The pending flag lives only in this instance, while the
 * notification choice is persisted and replayed by sendNotificationsReport.
 */
package news.readerapp.settings;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cyratra.android.plus.core.ScheduledNotificationsBuilder;
import com.cyratra.android.plus.notifications.scheduled.NotificationToggle;

import news.readerapp.data.config.model.Category;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DefaultCategorySettings implements CategorySettings {

    @NonNull
    private ScheduledNotificationsBuilder sdk;
    @NonNull
    private SettingsStore settingsStore;
    // Set when the saved categories change, cleared once they are reported to the sdk.
    private boolean reportPending;

    public DefaultCategorySettings(@NonNull ScheduledNotificationsBuilder sdk, @NonNull Context context) {
        this.sdk = sdk;
        this.settingsStore = new SettingsStore(context);
    }

    @Override
    public void setUserId(String userId) {
        sdk.withId(userId);
    }

    @Override
    public void setNotificationsEnabled(boolean isEnabled) {
        settingsStore.setNotificationsEnabledByUser(isEnabled);
        // The choice is saved first in either case. Enabling then calls reset on the builder, and
        // disabling calls build.
        if (isEnabled) {
            sdk.reset();
        } else {
            sdk.build();
        }
    }

    @Override
    public void scheduleNotifications() {
        NotificationToggle.enableNotificationsAsync();
    }

    @Override
    public List<Category> getCategories() {
        List<Category> categoriesList = new ArrayList<>();

        LinkedHashMap<String, Category> categories = settingsStore.getAvailableCategories();
        // Order follows the stored LinkedHashMap, which is the order the categories were saved in.
        for (String categoryId : categories.keySet()) {
            categoriesList.add(categories.get(categoryId));
        }

        return categoriesList;
    }

    @Override
    public void setCategories(@NonNull List<Category> categories) {
        LinkedHashMap<String, Category> finalCategories = new LinkedHashMap<>();
        // With duplicate ids the last category wins but keeps the first one's position, because
        // re-putting a key leaves LinkedHashMap order unchanged. For example, [a1, b, a2] is saved
        // as {a: a2, b}.
        for (Category category : categories) {
            finalCategories.put(category.getId(), category);
        }

        settingsStore.saveAvailableCategories(finalCategories);
        reportPending = true;
    }

    @Override
    public void cancelNotifications() {
        NotificationToggle.disableNotificationsAsync();
    }

    @Override
    public boolean isNotificationsEnabled() {
        return settingsStore.isNotificationsEnabledByUser();
    }

    @Override
    public boolean isReportPending() {
        return reportPending;
    }

    @Override
    public void sendCategoriesReport() {
        // Sends only the ids, in saved order, read back from storage rather than from the list
        // last passed in.
        sdk.withTags(new ArrayList<>(settingsStore.getAvailableCategories().keySet()));
        reportPending = false;
    }

    @Override
    public void sendNotificationsReport() {
        // Re-applies the stored choice, which defaults to true. This rewrites the same value and
        // repeats the matching reset or build call.
        setNotificationsEnabled(isNotificationsEnabled());
    }
}
