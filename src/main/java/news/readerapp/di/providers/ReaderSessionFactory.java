/*
 * Dagger factory that assembles a NativeAdManager from five dependencies, each reached through its
 * own Provider. The providers are stored at construction but not called until get(), which fetches
 * all five in argument order (main-thread executor, worker executor, disk cache, native client,
 * remote config), hands them to ProvidersModule.provideReaderSession and rejects a null result
 * with a NullPointerException. Every get() therefore builds a new manager and asks each provider
 * again.
 */
package news.readerapp.di.providers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import news.readerapp.concurrent.MainThreadExecutor;
import news.readerapp.concurrent.WorkerExecutor;
import news.readerapp.data.config.model.RemoteConfig;
import news.readerapp.nativeads.NativeAdManager;
import news.readerapp.content.placements.cache.PlacementDiskCache;
import news.readerapp.content.placements.taboola.TaboolaNativeClient;

public final class ReaderSessionFactory implements Factory<NativeAdManager> {
  private final ProvidersModule module;

  private final Provider<MainThreadExecutor> infoProvider;

  private final Provider<WorkerExecutor> utilsProvider;

  private final Provider<PlacementDiskCache> contextStoreProvider;

  private final Provider<TaboolaNativeClient> configStoreProvider;

  private final Provider<RemoteConfig> configProvider;

  public ReaderSessionFactory(ProvidersModule module, Provider<MainThreadExecutor> infoProvider,
      Provider<WorkerExecutor> utilsProvider,
      Provider<PlacementDiskCache> contextStoreProvider,
      Provider<TaboolaNativeClient> configStoreProvider,
      Provider<RemoteConfig> configProvider) {
    this.module = module;
    this.infoProvider = infoProvider;
    this.utilsProvider = utilsProvider;
    this.contextStoreProvider = contextStoreProvider;
    this.configStoreProvider = configStoreProvider;
    this.configProvider = configProvider;
  }

  /**
   * Each provider has a distinct type, so passing them in the wrong order fails to compile.
   */
  public static ReaderSessionFactory create(ProvidersModule module,
      Provider<MainThreadExecutor> infoProvider, Provider<WorkerExecutor> utilsProvider,
      Provider<PlacementDiskCache> contextStoreProvider,
      Provider<TaboolaNativeClient> configStoreProvider,
      Provider<RemoteConfig> configProvider) {
    return new ReaderSessionFactory(module, infoProvider, utilsProvider, contextStoreProvider,
        configStoreProvider, configProvider);
  }

  @Override
  public NativeAdManager get() {
    // When the cache and client providers are ContextStoreFactory and ConfigStoreFactory, this
    // call also creates a fresh cache and a fresh client for the new manager.
    NativeAdManager provider = module.provideReaderSession(infoProvider.get(), utilsProvider.get(), contextStoreProvider.get(), configStoreProvider.get(), configProvider.get());
    Preconditions.checkNotNull(provider, "Cannot return null from a non-@Nullable @Provides method");
    return provider;
  }
}
