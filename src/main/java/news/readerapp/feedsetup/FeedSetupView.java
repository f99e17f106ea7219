/*
 * View contract for feed setup: toggles progress, content and empty state, lists selected feeds
 * against available ones, reports errors, enables the button, moves on, and reports whether still
 * active.
 */
package news.readerapp.feedsetup;

import androidx.annotation.NonNull;

import java.util.List;

import news.readerapp.data.config.model.Category;
import news.readerapp.base.MainThreadOnly;

public interface FeedSetupView extends MainThreadOnly {
    void showProgress(boolean show);

    void showSelectedFeeds(@NonNull List<Category> selectedFeeds, @NonNull List<Category> availableFeeds);

    void showContent(boolean show);

    void showEmptyState(boolean isEmpty);

    void showError(String errorMessage);

    void navigateNext();

    void setButtonEnabled(boolean enable);

    boolean isViewActive();
}
