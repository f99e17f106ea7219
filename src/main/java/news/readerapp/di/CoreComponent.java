/*
 * Declares the objects of a second graph layered on the app-wide one: its own configuration, ad,
 * placement and category objects, plus several objects that CoreComponentImpl forwards unchanged
 * from AppComponent. As in AppComponent, some method names differ from their return types; for
 * example, getReportingManager returns CategorySettings.
 */
package news.readerapp.di;

import com.cyratra.android.plus.core.ScheduledNotificationsBuilder;

import news.readerapp.analytics.AnalyticsTracker;
import news.readerapp.data.config.model.AppConfig;
import news.readerapp.data.config.model.RemoteConfig;
import news.readerapp.nativeads.NativeAdManager;
import news.readerapp.di.prefs.PreferencesStore;
import news.readerapp.remoteconfig.RemoteConfigFetcher;
import news.readerapp.resources.ResourceProvider;
import news.readerapp.settings.CategorySettings;
import news.readerapp.shortcuts.DemoModeStorage;
import news.readerapp.network.NetworkManager;

public interface CoreComponent {
    RemoteConfig getAppConfigStore();

    RemoteConfigFetcher getContentRepository();

    AppConfig getAppConfig();

    PreferencesStore getSettingsRepository();

    NetworkManager getNetworkManager();

    ResourceProvider getConfigRepository();

    AnalyticsTracker getAnalytics();

    DemoModeStorage getTrackingManager();

    ScheduledNotificationsBuilder getAdsManager();

    NativeAdManager getPlacementManager();

    CategorySettings getReportingManager();
}
