/*
 * Provides the SplashView by casting the accessor's held component; null gives
 * NullPointerException, a non-matching type ClassCastException.
 */
package news.readerapp.injection.component;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import news.readerapp.splash.mvp.SplashView;

public final class ProvideSplashViewFactory {
    public static SplashView provideSplashView(ComponentAccessor instance) {
        return Preconditions.checkNotNull(
                instance.getSplashView(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
