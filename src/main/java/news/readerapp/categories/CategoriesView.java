package news.readerapp.categories;

import androidx.annotation.NonNull;

import java.util.List;

import news.readerapp.data.config.model.Category;
import news.readerapp.base.MainThreadOnly;

public interface CategoriesView extends MainThreadOnly {
    void showCategories(@NonNull List<Category> categories);

    void showError(String errorMessage);

    /**
     * Takes Android View visibility constants for the loading, list and error areas, in that
     * order.
     */
    void setViewVisibilities(int loadingVisibility, int recyclerVisibility, int errorVisibility);

    void showRefreshPrompt(boolean isUpdateRequired);
}
