/*
 * Builds a new InitialFeedPresenter each time get is called, resolving all eight injected
 * providers at that moment. The providers are stored by the constructor and handed to the
 * presenter in its own argument order, so the view, services and category id all come from the
 * injection graph. create is a static shortcut to the constructor with the same arguments.
 */
package news.readerapp.view.main.view.feed.presenter;

import dagger.internal.Factory;
import javax.inject.Provider;
import news.readerapp.analytics.AnalyticsTracker;
import news.readerapp.data.config.model.RemoteConfig;
import news.readerapp.nativeads.NativeAdManager;
import news.readerapp.di.prefs.PreferencesStore;
import news.readerapp.resources.ResourceProvider;
import news.readerapp.network.NetworkManager;
import news.readerapp.view.main.view.feed.FeedView;

public final class InitialFeedPresenterFactory implements Factory<InitialFeedPresenter> {
  private final Provider<FeedView> view;

  private final Provider<NetworkManager> connectivity;

  private final Provider<NativeAdManager> nativeAdManager;

  private final Provider<ResourceProvider> resources;

  private final Provider<AnalyticsTracker> analytics;

  private final Provider<PreferencesStore> preferences;

  private final Provider<RemoteConfig> configManager;

  /**
   * Supplies the category used for the presenter's five placement requests and for its
   * last-refresh preference key.
   */
  private final Provider<String> categoryId;

  public InitialFeedPresenterFactory(Provider<FeedView> view,
      Provider<NetworkManager> connectivity, Provider<NativeAdManager> nativeAdManager,
      Provider<ResourceProvider> resources, Provider<AnalyticsTracker> analytics,
      Provider<PreferencesStore> preferences, Provider<RemoteConfig> configManager,
      Provider<String> categoryId) {
    this.view = view;
    this.connectivity = connectivity;
    this.nativeAdManager = nativeAdManager;
    this.resources = resources;
    this.analytics = analytics;
    this.preferences = preferences;
    this.configManager = configManager;
    this.categoryId = categoryId;
  }

  @Override
  public InitialFeedPresenter get() {
    return new InitialFeedPresenter(
        view.get(),
        connectivity.get(),
        nativeAdManager.get(),
        resources.get(),
        analytics.get(),
        preferences.get(),
        configManager.get(),
            categoryId.get());
  }

  /**
   * Equivalent to calling the constructor; no provider is resolved until get runs.
   */
  public static InitialFeedPresenterFactory create(Provider<FeedView> view,
      Provider<NetworkManager> connectivity, Provider<NativeAdManager> nativeAdManager,
      Provider<ResourceProvider> resources, Provider<AnalyticsTracker> analytics,
      Provider<PreferencesStore> preferences, Provider<RemoteConfig> configManager,
      Provider<String> categoryId) {
    return new InitialFeedPresenterFactory(view, connectivity, nativeAdManager, resources, analytics, preferences, configManager, categoryId);
  }
}
