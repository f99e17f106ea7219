/*
 * Operations a presenter calls on a feed screen: showing and clearing items, refresh spinner,
 * errors and the empty state; setProgressVisibility takes two View visibility values, which the
 * presenters pass as VISIBLE and GONE.
 */
package news.readerapp.view.main.view.feed;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import java.util.List;

import news.readerapp.base.MainThreadOnly;

public interface FeedView extends MainThreadOnly {

    void setItems(List<Object> items);

    void setProgressVisibility(int progress, int contentView);

    void clearItems();

    void showError(String message);

    void setRefreshing(boolean b);

    void showEmptyState();

    void showProgress();

    void appendItems(@NonNull @Size(min = 0) List<Object> items);
}
