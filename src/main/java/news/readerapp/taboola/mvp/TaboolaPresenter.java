/*
 * Presenter contract for the content widget: loading it for a section, plus click and event
 * tracking.
 */
package news.readerapp.taboola.mvp;

import androidx.annotation.NonNull;

import news.readerapp.base.Action;

public interface TaboolaPresenter extends Action {
    void loadWidget(String section);

    void trackClick(@NonNull String id);

    void trackEvent(@NonNull String title, @NonNull String label, boolean isSponsored);
}
