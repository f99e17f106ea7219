package news.readerapp.view.main.view.feed.presenter;

import c.b.b_2;
import e.a.a_2;
import news.readerapp.analytics.AnalyticsTracker;
import news.readerapp.data.config.model.RemoteConfig;
import news.readerapp.nativeads.NativeAdManager;
import news.readerapp.prefs.PreferencesStore;
import news.readerapp.resources.ResourceProvider;
import news.readerapp.network.NetworkManager;
import news.readerapp.view.main.view.feed.FeedView;

/**
 * Builds a ContentFeedPresenter from eight holders, one per constructor argument. Each get() call
 * creates a new presenter and calls get() on every holder at that moment, so two calls never
 * return the same instance. The presenter's constructor reads the feed config right away, so the
 * config must be available when get() runs.
 */
public final class ContentFeedPresenterFactory implements b_2<ContentFeedPresenter> {
  private final a_2<FeedView> view;

  private final a_2<NetworkManager> connectivity;

  private final a_2<NativeAdManager> nativeAdManager;

  private final a_2<ResourceProvider> resources;

  private final a_2<AnalyticsTracker> analytics;

  private final a_2<PreferencesStore> preferences;

  private final a_2<RemoteConfig> configManager;

  private final a_2<String> categoryId;

  public ContentFeedPresenterFactory(a_2<FeedView> view,
      a_2<NetworkManager> connectivity, a_2<NativeAdManager> nativeAdManager,
      a_2<ResourceProvider> resources, a_2<AnalyticsTracker> analytics,
      a_2<PreferencesStore> preferences, a_2<RemoteConfig> configManager,
      a_2<String> categoryId) {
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
  public ContentFeedPresenter get() {
    // Every argument has a distinct type, so a change in the constructor's order shows up here as
    // a compile error.
    return new ContentFeedPresenter(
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
   * Static shortcut that does the same as the constructor.
   */
  public static ContentFeedPresenterFactory create(a_2<FeedView> view,
      a_2<NetworkManager> connectivity, a_2<NativeAdManager> nativeAdManager,
      a_2<ResourceProvider> resources, a_2<AnalyticsTracker> analytics,
      a_2<PreferencesStore> preferences, a_2<RemoteConfig> configManager,
      a_2<String> categoryId) {
    return new ContentFeedPresenterFactory(view, connectivity, nativeAdManager, resources, analytics, preferences, configManager, categoryId);
  }
}
