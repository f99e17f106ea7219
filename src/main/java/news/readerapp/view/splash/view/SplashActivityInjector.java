/*
 * Assigns the splash screen's dependencies one field at a time, in the style of a generated member
 * injector. It reaches the package-private fields of SplashActivity from the same package.
 */
package news.readerapp.view.splash.view;

import news.readerapp.di.prefs.PreferencesStore;
import news.readerapp.init.InitServiceLauncher;
import news.readerapp.resources.ResourceProvider;
import news.readerapp.settings.SettingsStore;
import news.readerapp.splash.mvp.SplashPresenter;

public final class SplashActivityInjector {

    private SplashActivityInjector() {
    }

    /**
     * Each setter overwrites its field, so calling one again swaps the dependency.
     */
    public static void injectPresenter(SplashActivity instance, SplashPresenter presenter) {
        instance.presenter = presenter;
    }

    public static void injectSplashPrefs(SplashActivity instance, PreferencesStore splashPrefs) {
        instance.splashPrefs = splashPrefs;
    }

    /**
     * Every field a setter leaves unset stays null until it is first read, which then throws. The
     * presenter and resources fields are read from onCreate and the callbacks onward.
     */
    public static void injectAppSettings(SplashActivity instance, SettingsStore appSettings) {
        instance.appSettings = appSettings;
    }

    public static void injectResources(SplashActivity instance, ResourceProvider resources) {
        instance.resources = resources;
    }

    public static void injectInitServiceLauncher(SplashActivity instance, InitServiceLauncher initServiceLauncher) {
        instance.initServiceLauncher = initServiceLauncher;
    }
}
