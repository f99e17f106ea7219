/*
 * Contract for the user's category and notification preferences. It covers storing the category
 * list, switching notifications on or off, and reporting both outward, with isReportPending
 * telling callers whether a category report is due.
 */
package news.readerapp.settings;

import androidx.annotation.NonNull;

import news.readerapp.data.config.model.Category;

import java.util.List;

public interface CategorySettings {

    void setUserId(String userId);

    void setNotificationsEnabled(boolean isEnabled);

    void scheduleNotifications();

    List<Category> getCategories();

    void setCategories(@NonNull List<Category> categories);

    void cancelNotifications();

    boolean isNotificationsEnabled();

    boolean isReportPending();

    void sendCategoriesReport();

    void sendNotificationsReport();
}
