/*
 * Builds a second object graph that depends on an AppComponent. The builder takes that component
 * plus ConfigHolder and TaboolaModule instances, and defaults the ProvidersModule. initialize
 * wires the graph's own providers, most of them through DoubleCheck, so each object is made once.
 * Objects owned by the app component are reached through small Provider adapters or by calling it
 * directly, and every such result is checked for null.
 */
package news.readerapp.di;

import android.content.Context;

import com.cyratra.android.plus.core.ScheduledNotificationsBuilder;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import news.readerapp.analytics.AnalyticsTracker;
import news.readerapp.concurrent.MainThreadExecutor;
import news.readerapp.concurrent.WorkerExecutor;
import news.readerapp.data.config.model.AppConfig;
import news.readerapp.data.config.model.RemoteConfig;
import news.readerapp.di2.RecommendationsSourceFactory;
import news.readerapp.di2.TaboolaFactory;
import news.readerapp.di2.TaboolaModule;
import news.readerapp.nativeads.NativeAdManager;
import news.readerapp.content.placements.cache.PlacementDiskCache;
import news.readerapp.content.placements.taboola.TaboolaNativeClient;
import news.readerapp.di.prefs.PreferencesStore;
import news.readerapp.di.providers.AppConfigFactory;
import news.readerapp.di.providers.ConfigHolder;
import news.readerapp.di.providers.ConfigModelFactory;
import news.readerapp.di.providers.ConfigStoreFactory;
import news.readerapp.di.providers.ContextStoreFactory;
import news.readerapp.di.providers.ProvidersModule;
import news.readerapp.di.providers.ReaderSessionFactory;
import news.readerapp.remoteconfig.RemoteConfigFetcher;
import news.readerapp.resources.ResourceProvider;
import news.readerapp.settings.CategorySettings;
import news.readerapp.shortcuts.DemoModeStorage;
import news.readerapp.network.NetworkManager;

public final class CoreComponentImpl implements CoreComponent {
  private Provider<CategorySettings> trackingProvider;

  private AppComponent appComponent;

  private Provider<ScheduledNotificationsBuilder> adsProvider;

  /**
   * The three adapter provider fields are not wrapped in DoubleCheck; each get() asks the app
   * component again, so any caching is left to that component.
   */
  private ContextProvider contextProvider;

  private Provider<PlacementDiskCache> placementRepositoryProvider;

  private Provider<RemoteConfig> storageProvider;

  private Provider<NativeAdManager> sessionRepositoryProvider;

  private PreferenceStoreProvider preferenceStoreProvider;

  private SessionManagerProvider sessionManagerProvider;

  private Provider<AppConfig> appConfigProvider;

  private Provider<TaboolaNativeClient> apiProvider;

  private CoreComponentImpl(CoreComponentBuilder builder) {

    initialize(builder);
  }

  public static CoreComponentBuilder builder() {
    return new CoreComponentBuilder();
  }

  /**
   * Order matters because each factory receives the provider fields as they stand now. The three
   * adapters come first, storageProvider precedes both providers that use it,
   * placementRepositoryProvider and apiProvider precede the session repository, and adsProvider
   * precedes trackingProvider.
   */
  private void initialize(final CoreComponentBuilder builder) {
    this.preferenceStoreProvider = new PreferenceStoreProvider(builder.appComponent);
    this.sessionManagerProvider = new SessionManagerProvider(builder.appComponent);
    this.contextProvider = new ContextProvider(builder.appComponent);
    // The disk cache gets its Context through the adapter, which reads it from the app component
    // on each get().
    this.placementRepositoryProvider = DoubleCheck.provider(ContextStoreFactory.create(builder.dataModule, contextProvider));
    this.storageProvider = DoubleCheck.provider(ConfigModelFactory.create(builder.repositoryModule));
    this.apiProvider = DoubleCheck.provider(ConfigStoreFactory.create(builder.dataModule, storageProvider));
    // The native ad manager combines both executors from the app component with the disk cache,
    // the native client and the remote config.
    this.sessionRepositoryProvider = DoubleCheck.provider(ReaderSessionFactory.create(builder.dataModule, preferenceStoreProvider, sessionManagerProvider, placementRepositoryProvider, apiProvider, storageProvider));
    this.adsProvider = DoubleCheck.provider(TaboolaFactory.create(builder.networkModule));
    this.trackingProvider = DoubleCheck.provider(RecommendationsSourceFactory.create(builder.networkModule, adsProvider));
    // The adapters above keep their own reference taken from the builder, so only the forwarding
    // getters below depend on this field.
    this.appComponent = builder.appComponent;
    this.appConfigProvider = DoubleCheck.provider(AppConfigFactory.create(builder.repositoryModule));
  }

  @Override
  public RemoteConfig getAppConfigStore() {
    return storageProvider.get();
  }

  @Override
  public RemoteConfigFetcher getContentRepository() {
    // Forwarded to the app component. A null result throws a NullPointerException carrying this
    // message instead of being returned.
    return Preconditions.checkNotNull(appComponent.getContentRepository(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public AppConfig getAppConfig() {
    return appConfigProvider.get();
  }

  @Override
  public PreferencesStore getSettingsRepository() {
    return Preconditions.checkNotNull(appComponent.getSettingsRepository(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public NetworkManager getNetworkManager() {
    return Preconditions.checkNotNull(appComponent.getNetworkManager(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public ResourceProvider getConfigRepository() {
    return Preconditions.checkNotNull(appComponent.getConfigRepository(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public AnalyticsTracker getAnalytics() {
    return Preconditions.checkNotNull(appComponent.getAnalytics(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public DemoModeStorage getTrackingManager() {
    return Preconditions.checkNotNull(appComponent.getTrackingManager(), "Cannot return null from a non-@Nullable component method");
  }

  /**
   * trackingProvider was created from this same provider, so any ScheduledNotificationsBuilder it
   * takes comes from the single instance held here.
   */
  @Override
  public ScheduledNotificationsBuilder getAdsManager() {
    return adsProvider.get();
  }

  @Override
  public NativeAdManager getPlacementManager() {
    return sessionRepositoryProvider.get();
  }

  @Override
  public CategorySettings getReportingManager() {
    return trackingProvider.get();
  }

  /**
   * dataModule has no setter, so build always supplies a new ProvidersModule; the other three must
   * be set through their setters before build.
   */
  public static final class CoreComponentBuilder {
    private ProvidersModule dataModule;

    private ConfigHolder repositoryModule;

    private TaboolaModule networkModule;

    private AppComponent appComponent;

    private CoreComponentBuilder() {
    }

    public CoreComponentBuilder appComponent(AppComponent appComponent) {
      // A null component is rejected here with a NullPointerException, so the check in build only
      // catches a builder on which this setter was never called.
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public CoreComponent build() {
      // The default is filled in before the checks below, so a build that then fails still leaves
      // it set on the builder. The checks run in the order ConfigHolder, TaboolaModule,
      // AppComponent, so a builder missing all three reports ConfigHolder.
      if (dataModule == null) {
        this.dataModule = new ProvidersModule();
      }
      if (repositoryModule == null) {
        throw new IllegalStateException(ConfigHolder.class.getCanonicalName() + " must be set");
      }
      if (networkModule == null) {
        throw new IllegalStateException(TaboolaModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new CoreComponentImpl(this);
    }

    public CoreComponentBuilder repositoryModule(ConfigHolder repositoryModule) {
      this.repositoryModule = Preconditions.checkNotNull(repositoryModule);
      return this;
    }

    public CoreComponentBuilder networkModule(TaboolaModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }
  }

  /**
   * Adapts AppComponent.getContext to the Provider interface the factories expect, adding a null
   * check. The two classes below do the same for the main-thread and worker executors.
   */
  private static class ContextProvider implements Provider<Context> {
    private final AppComponent appComponent;

    ContextProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(appComponent.getContext(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class PreferenceStoreProvider implements Provider<MainThreadExecutor> {
    private final AppComponent appComponent;

    PreferenceStoreProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public MainThreadExecutor get() {
      return Preconditions.checkNotNull(appComponent.getPreferenceStore(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class SessionManagerProvider implements Provider<WorkerExecutor> {
    private final AppComponent appComponent;

    SessionManagerProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public WorkerExecutor get() {
      return Preconditions.checkNotNull(appComponent.getSessionManager(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
