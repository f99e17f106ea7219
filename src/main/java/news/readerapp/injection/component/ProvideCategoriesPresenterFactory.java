/*
 * Supplies the categories presenter by passing the concrete implementation to the module's
 * bindCategoryUseCase and returning that same instance typed as the interface. The module is
 * called with the argument before it is checked for null.
 */
package news.readerapp.injection.component;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import news.readerapp.categories.CategoriesPresenter;
import news.readerapp.categories.impl.CategoriesPresenterImpl;

public final class ProvideCategoriesPresenterFactory {
    public static CategoriesPresenter provideCategoriesPresenter(FeedModule instance,
                                                                     CategoriesPresenterImpl categoriesPresenterImpl) {
        instance.bindCategoryUseCase(categoriesPresenterImpl);
        Preconditions.checkNotNull(categoriesPresenterImpl,
                "Cannot return null from a non-@Nullable @Provides method");
        return categoriesPresenterImpl;
    }
}
