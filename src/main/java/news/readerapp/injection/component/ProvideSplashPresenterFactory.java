/*
 * Supplies the splash presenter by passing the implementation to the module's
 * bindPreferenceRepository and returning that same instance as the interface. The module is called
 * with the argument before the null check.
 */
package news.readerapp.injection.component;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import news.readerapp.splash.mvp.SplashPresenter;
import news.readerapp.splash.presenter.SplashPresenterImpl;

public final class ProvideSplashPresenterFactory {
    public static SplashPresenter provideSplashPresenter(FeedModule instance,
                                                         SplashPresenterImpl presenterImpl) {
        instance.bindPreferenceRepository(presenterImpl);
        Preconditions.checkNotNull(presenterImpl,
                "Cannot return null from a non-@Nullable @Provides method");
        return presenterImpl;
    }
}
