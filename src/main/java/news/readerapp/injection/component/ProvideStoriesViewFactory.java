/*
 * Provides the StoriesView by casting the accessor's held component; null gives
 * NullPointerException, a non-matching type ClassCastException.
 */
package news.readerapp.injection.component;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import news.readerapp.injection.fragment.contract.StoriesView;

public final class ProvideStoriesViewFactory {
    public static StoriesView provideStoriesView(ComponentAccessor instance) {
        return Preconditions.checkNotNull(
                instance.getStoriesView(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
