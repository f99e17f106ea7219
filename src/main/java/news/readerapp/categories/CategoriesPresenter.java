/*
 * Presenter contract for the categories screen: category count, notification flag, loading,
 * update-prompt timing.
 */
package news.readerapp.categories;

import news.readerapp.base.Action;

public interface CategoriesPresenter extends Action {
    int getCategoryCount();

    boolean isNotificationsEnabled();

    void onCreate();

    void refreshIfNeeded();

    void recordFetchTime();
}
