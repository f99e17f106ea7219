/*
 * Presenter contract for the feed setup screen: loading the setup, skip and continue actions, save
 * button state, saving chosen feeds, and refresh state.
 */
package news.readerapp.feedsetup;

import androidx.annotation.NonNull;

import java.util.List;

import news.readerapp.data.config.model.Category;
import news.readerapp.base.Action;

public interface FeedSetupPresenter extends Action {
    void loadFeedSetup();

    void onSkip();

    void onContinue();

    void setSaveEnabled(boolean enable);

    void saveSelection();

    String getSelectedTitle();

    void setFeeds(@NonNull List<Category> selected);

    void setRefreshing(boolean refreshing);
}
