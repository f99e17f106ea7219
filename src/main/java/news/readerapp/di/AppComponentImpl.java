/*
 * Builds and holds the app-wide object graph behind AppComponent. A builder collects an
 * ApplicationModule and a ServicesModule, initialize wires one provider per object through the
 * factory classes, and each getter asks its provider for the object. Nearly every provider is
 * wrapped by DoubleCheck, so each object is made on its first request and that same instance is
 * returned afterwards. getAppSettings is the exception and builds a new SettingsStore on every
 * call.
 */
package news.readerapp.di;

import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import news.readerapp.ReaderApplication;
import news.readerapp.TaboolaKeyStorage;
import news.readerapp.analytics.AnalyticsTracker;
import news.readerapp.concurrent.MainThreadExecutor;
import news.readerapp.concurrent.MainThreadExecutorFactory;
import news.readerapp.concurrent.WorkerExecutor;
import news.readerapp.concurrent.WorkerExecutorFactory;
import news.readerapp.di2.AnalyticsFactory;
import news.readerapp.di2.ApplicationFactory;
import news.readerapp.di2.ApplicationModule;
import news.readerapp.di2.ArticleRepositoryFactory;
import news.readerapp.di2.ConfigManagerFactory;
import news.readerapp.di2.ContextFactory;
import news.readerapp.di2.FileCacheFactory;
import news.readerapp.di2.LocalStoreFactory;
import news.readerapp.di2.ReaderTrackerFactory;
import news.readerapp.di2.RemoteDataSourceFactory;
import news.readerapp.di2.ServicesModule;
import news.readerapp.di2.StartupInitializerFactory;
import news.readerapp.di.prefs.PreferencesStore;
import news.readerapp.remoteconfig.RemoteConfigFetcher;
import news.readerapp.resources.ResourceProvider;
import news.readerapp.shortcuts.DemoModeStorage;
import news.readerapp.init.InitServiceLauncher;
import news.readerapp.network.NetworkManager;
import news.readerapp.settings.SettingsStore;

public final class AppComponentImpl implements AppComponent {
  private Provider<NetworkManager> networkManagerProvider;

  private Provider<ResourceProvider> configRepositoryProvider;

  private Provider<RemoteConfigFetcher> contentRepositoryProvider;

  private Provider<AnalyticsTracker> analyticsProvider;

  private Provider<DemoModeStorage> trackingManagerProvider;

  private Provider<MainThreadExecutor> preferenceStoreProvider;

  private Provider<WorkerExecutor> sessionManagerProvider;

  private Provider<Context> contextProvider;

  private Provider<ReaderApplication> applicationProvider;

  private Provider<PreferencesStore> settingsRepositoryProvider;

  private Provider<InitServiceLauncher> initializerProvider;

  /**
   * Only fed into the content repository factory; no getter exposes it.
   */
  private Provider<TaboolaKeyStorage> readerHelperProvider;

  private AppComponentImpl(AppComponentBuilder builder) {

    initialize(builder);
  }

  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  /**
   * Each factory receives the provider fields as they stand at that moment, so a provider must be
   * assigned before any provider that takes it as input. That is why contextProvider comes first,
   * the three inputs of the content repository precede it, and sessionManagerProvider precedes
   * analyticsProvider.
   */
  private void initialize(final AppComponentBuilder builder) {
    // DoubleCheck makes the wrapped factory run at most once; later get() calls return the stored
    // result.
    this.contextProvider = DoubleCheck.provider(ContextFactory.create(builder.appModule));
    this.applicationProvider = DoubleCheck.provider(ApplicationFactory.create(builder.appModule));
    this.networkManagerProvider = DoubleCheck.provider(FileCacheFactory.create(builder.defaultModule, contextProvider));
    this.settingsRepositoryProvider = DoubleCheck.provider(RemoteDataSourceFactory.create(builder.defaultModule, contextProvider));
    this.trackingManagerProvider = DoubleCheck.provider(ConfigManagerFactory.create(builder.defaultModule, contextProvider));
    this.readerHelperProvider = DoubleCheck.provider(ReaderTrackerFactory.create(builder.defaultModule, contextProvider));
    this.contentRepositoryProvider = DoubleCheck.provider(ArticleRepositoryFactory.create(builder.defaultModule, contextProvider, settingsRepositoryProvider, trackingManagerProvider, readerHelperProvider));
    // The executor factories are obtained through getInstance and take neither a module nor the
    // context.
    this.sessionManagerProvider = DoubleCheck.provider(WorkerExecutorFactory.getInstance());
    this.analyticsProvider = DoubleCheck.provider(AnalyticsFactory.create(builder.defaultModule, contextProvider, sessionManagerProvider));
    this.configRepositoryProvider = DoubleCheck.provider(LocalStoreFactory.create(builder.defaultModule, contextProvider));
    this.preferenceStoreProvider = DoubleCheck.provider(MainThreadExecutorFactory.getInstance());
    this.initializerProvider = DoubleCheck.provider(StartupInitializerFactory.create(builder.defaultModule, contextProvider));
  }

  @Override
  public ReaderApplication getApplication() {
    // The getters are plain lookups; the first call to one of them may construct the object
    // together with whatever it depends on.
    return applicationProvider.get();
  }

  @Override
  public Context getContext() {
    return contextProvider.get();
  }

  @Override
  public RemoteConfigFetcher getContentRepository() {
    return contentRepositoryProvider.get();
  }

  @Override
  public WorkerExecutor getSessionManager() {
    return sessionManagerProvider.get();
  }

  @Override
  public MainThreadExecutor getPreferenceStore() {
    return preferenceStoreProvider.get();
  }

  @Override
  public PreferencesStore getSettingsRepository() {
    return settingsRepositoryProvider.get();
  }

  @Override
  public NetworkManager getNetworkManager() {
    return networkManagerProvider.get();
  }

  @Override
  public ResourceProvider getConfigRepository() {
    return configRepositoryProvider.get();
  }

  @Override
  public AnalyticsTracker getAnalytics() {
    return analyticsProvider.get();
  }

  @Override
  public DemoModeStorage getTrackingManager() {
    return trackingManagerProvider.get();
  }

  @Override
  public InitServiceLauncher getInitializer() {
    return initializerProvider.get();
  }

  @Override
  public SettingsStore getAppSettings() {
    // Not cached: each call wraps the current context in a fresh SettingsStore, so two calls
    // return different objects.
    return new SettingsStore(getContext());
  }

  /**
   * Only appModule has a setter; build always fills in defaultModule with a new ServicesModule.
   */
  public static final class AppComponentBuilder {
    private ApplicationModule appModule;

    private ServicesModule defaultModule;

    private AppComponentBuilder() {
    }

    public AppComponentBuilder appModule(ApplicationModule appModule) {
      // checkNotNull throws a NullPointerException right away on a null module, instead of failing
      // later in build.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public AppComponent build() {
      // The context and application providers read appModule, so the graph cannot be built without
      // it.
      if (appModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      if (defaultModule == null) {
        this.defaultModule = new ServicesModule();
      }
      return new AppComponentImpl(this);
    }
  }
}
