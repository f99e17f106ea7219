/*
 * Provides the CategoriesView by casting the accessor's held component; null gives
 * NullPointerException, a non-matching type ClassCastException.
 */
package news.readerapp.injection.component;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import news.readerapp.categories.CategoriesView;

public final class ProvideCategoriesViewFactory {
    public static CategoriesView provideCategoriesView(ComponentAccessor instance) {
        return Preconditions.checkNotNull(
                instance.getCategoriesView(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
