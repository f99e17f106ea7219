/*
 * Declares the app-wide objects a dependency graph hands out: the application and its Context, the
 * executors, stores, network and analytics services. Several method names differ from their return
 * types; for example, getPreferenceStore returns a MainThreadExecutor, so pick a method by its
 * return type. CoreComponentImpl reads its context and executors through these methods.
 */
package news.readerapp.di;

import android.content.Context;

import news.readerapp.ReaderApplication;
import news.readerapp.analytics.AnalyticsTracker;
import news.readerapp.concurrent.MainThreadExecutor;
import news.readerapp.concurrent.WorkerExecutor;
import news.readerapp.di.prefs.PreferencesStore;
import news.readerapp.remoteconfig.RemoteConfigFetcher;
import news.readerapp.resources.ResourceProvider;
import news.readerapp.shortcuts.DemoModeStorage;
import news.readerapp.init.InitServiceLauncher;
import news.readerapp.network.NetworkManager;
import news.readerapp.settings.SettingsStore;

public interface AppComponent {
    ReaderApplication getApplication();

    Context getContext();

    RemoteConfigFetcher getContentRepository();

    WorkerExecutor getSessionManager();

    MainThreadExecutor getPreferenceStore();

    PreferencesStore getSettingsRepository();

    NetworkManager getNetworkManager();

    ResourceProvider getConfigRepository();

    AnalyticsTracker getAnalytics();

    DemoModeStorage getTrackingManager();

    InitServiceLauncher getInitializer();

    SettingsStore getAppSettings();
}
