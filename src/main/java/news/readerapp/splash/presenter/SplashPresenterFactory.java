/*
 * The presenter constructor is package-private, so callers in other packages, such as the splash
 * component, create a SplashPresenterImpl here by passing its six dependencies in order.
 */
package news.readerapp.splash.presenter;

import dagger.internal.Factory;

import news.readerapp.di.prefs.PreferencesStore;
import news.readerapp.resources.ResourceProvider;
import news.readerapp.network.NetworkManager;
import news.readerapp.concurrent.MainThreadExecutor;
import news.readerapp.settings.SettingsStore;
import news.readerapp.splash.mvp.SplashView;

public final class SplashPresenterFactory {

    public static SplashPresenterImpl newInstance(SplashView view, NetworkManager networkManager, ResourceProvider resources, SettingsStore appSettings, PreferencesStore splashPrefs, MainThreadExecutor executor) {
        return new SplashPresenterImpl(view, networkManager, resources, appSettings, splashPrefs, executor);
    }
}
