package news.readerapp.categories;

import androidx.annotation.NonNull;

import java.util.List;

import news.readerapp.data.config.model.Category;
import news.readerapp.base.MainThreadOnly;

public interface CategoriesView extends MainThreadOnly {
    void showCategories(@NonNull List<Category> categories);

    void showError(String errorMessage);

    /**
     * Takes Android View visibility constants for the tab bar, the pager and the empty placeholder,
     * in that order.
     */
    void setViewVisibilities(int tabLayoutVisibility, int viewPagerVisibility, int emptyViewVisibility);

    void showRefreshPrompt(boolean isUpdateRequired);
}
