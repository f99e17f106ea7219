/*
 * View contract for the great choices screen: lists categories, shows the great choices state, and
 * shows general or network errors.
 */
package news.readerapp.greatchoices;

import androidx.annotation.NonNull;

import java.util.List;

import news.readerapp.data.config.model.Category;
import news.readerapp.base.MainThreadOnly;

public interface GreatChoicesView extends MainThreadOnly {

    void showCategories(@NonNull List<Category> categories);

    void showGreatChoices();

    void showError(@NonNull String message);

    void showNetworkError();
}
