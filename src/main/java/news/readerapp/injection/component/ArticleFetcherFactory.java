/*
 * Supplies the StoriesPresenter: the StoriesPresenterImpl goes through the module's bind method
 * and is then returned itself, or NullPointerException is thrown if it is null.
 */
package news.readerapp.injection.component;

import dagger.internal.Preconditions;
import news.readerapp.injection.fragment.contract.StoriesPresenter;
import news.readerapp.injection.fragment.contract.impl.StoriesPresenterImpl;

public final class ArticleFetcherFactory {
    public static StoriesPresenter provideStoriesPresenter(FeedModule module, StoriesPresenterImpl articleUseCase) {
        module.bindArticleUseCase(articleUseCase);
        return Preconditions.checkNotNull(articleUseCase, "Cannot return null from a non-@Nullable @Provides method");
    }
}
