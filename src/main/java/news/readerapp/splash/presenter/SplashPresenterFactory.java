package news.readerapp.splash.presenter;

import dagger.internal.Factory;

import news.readerapp.domain.prefs.SplashPrefs;
import news.readerapp.domain.resources.Resources;
import news.readerapp.network.NetworkManager;
import news.readerapp.threading.Executor;
import news.readerapp.ui.settings.AppSettings;
import news.readerapp.splash.mvp.SplashView;

/**
 * newInstance lets the component pass in each dependency it has null-checked. The constructor is
 * package-private, so construction goes through here.
 */
public final class SplashPresenterFactory implements Factory<SplashPresenterImpl> {

    public static SplashPresenterImpl newInstance(SplashView view, NetworkManager networkManager, Resources resources, AppSettings appSettings, SplashPrefs splashPrefs, Executor executor) {
        return new SplashPresenterImpl(view, networkManager, resources, appSettings, splashPrefs, executor);
    }
}
