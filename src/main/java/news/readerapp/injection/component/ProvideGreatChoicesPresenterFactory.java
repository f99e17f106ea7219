/*
 * Supplies the great-choices presenter by passing the concrete implementation to the module's
 * bindAdUseCase and returning that same instance typed as the interface. The module is called with
 * the argument before it is checked for null.
 */
package news.readerapp.injection.component;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import news.readerapp.greatchoices.GreatChoicesPresenter;
import news.readerapp.greatchoices.impl.GreatChoicesPresenterImpl;

public final class ProvideGreatChoicesPresenterFactory {
    public static GreatChoicesPresenter provideGreatChoicesPresenter(FeedModule instance,
                                                                         GreatChoicesPresenterImpl greatChoicesPresenterImpl) {
        instance.bindAdUseCase(greatChoicesPresenterImpl);
        Preconditions.checkNotNull(greatChoicesPresenterImpl,
                "Cannot return null from a non-@Nullable @Provides method");
        return greatChoicesPresenterImpl;
    }
}
