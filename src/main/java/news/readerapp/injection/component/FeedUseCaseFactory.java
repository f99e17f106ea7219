/*
 * Supplies the CountryPresenter: the CountryPresenterImpl goes through the module's bind method
 * and is returned itself, or NullPointerException is thrown when it is null.
 */
package news.readerapp.injection.component;

import dagger.internal.Preconditions;
import news.readerapp.settings.country.CountryPresenter;
import news.readerapp.settings.country.impl.CountryPresenterImpl;

public final class FeedUseCaseFactory {

    public static CountryPresenter provideCountryPresenter(FeedModule module, CountryPresenterImpl feedUseCase) {
        module.bindFeedUseCase(feedUseCase);
        return Preconditions.checkNotNull(feedUseCase, "Cannot return null from a non-@Nullable @Provides method");
    }
}
