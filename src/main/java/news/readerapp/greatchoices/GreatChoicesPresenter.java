/*
 * Presenter contract for the great choices screen: loading offered categories, saving the chosen
 * ones and dismissing it.
 */
package news.readerapp.greatchoices;

import androidx.annotation.NonNull;

import java.util.List;

import news.readerapp.data.config.model.Category;
import news.readerapp.base.Action;

public interface GreatChoicesPresenter extends Action {
    void setCategories(@NonNull List<Category> categories);

    void getCategories();

    void dismiss();
}
