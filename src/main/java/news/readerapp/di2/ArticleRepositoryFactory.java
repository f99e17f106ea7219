/*
 * Builds a RemoteConfigFetcher, which ServicesModule.provideArticleRepository creates as a
 * FirebaseConfigFetcher, from four dependencies pulled from their providers on every get().
 * Because the module constructs a new fetcher per call, this factory keeps no instance of its own,
 * and each get() yields a fresh object.
 */
package news.readerapp.di2;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import news.readerapp.TaboolaKeyStorage;
import news.readerapp.di.prefs.PreferencesStore;
import news.readerapp.remoteconfig.RemoteConfigFetcher;
import news.readerapp.shortcuts.DemoModeStorage;

public final class ArticleRepositoryFactory implements Factory<RemoteConfigFetcher> {
  private final ServicesModule module;

  private final Provider<Context> contextProvider;

  private final Provider<PreferencesStore> preferencesStoreProvider;

  private final Provider<DemoModeStorage> demoModeStorageProvider;

  private final Provider<TaboolaKeyStorage> taboolaKeyStorageProvider;

  public ArticleRepositoryFactory(
      ServicesModule module,
      Provider<Context> contextProvider,
      Provider<PreferencesStore> preferencesStoreProvider,
      Provider<DemoModeStorage> demoModeStorageProvider,
      Provider<TaboolaKeyStorage> taboolaKeyStorageProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.preferencesStoreProvider = preferencesStoreProvider;
    this.demoModeStorageProvider = demoModeStorageProvider;
    this.taboolaKeyStorageProvider = taboolaKeyStorageProvider;
  }

  @Override
  public RemoteConfigFetcher get() {
    // Java evaluates the arguments left to right, so the providers are called in the order
    // Context, PreferencesStore, DemoModeStorage, TaboolaKeyStorage before the module method runs;
    // if any provider throws, no fetcher is built.
    return Preconditions.checkNotNull(
        module.provideArticleRepository(
            contextProvider.get(),
            preferencesStoreProvider.get(),
            demoModeStorageProvider.get(),
            taboolaKeyStorageProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that only forwards its arguments to the constructor; no provider is called
   * until get().
   */
  public static ArticleRepositoryFactory create(
      ServicesModule module,
      Provider<Context> contextProvider,
      Provider<PreferencesStore> preferencesStoreProvider,
      Provider<DemoModeStorage> demoModeStorageProvider,
      Provider<TaboolaKeyStorage> taboolaKeyStorageProvider) {
    return new ArticleRepositoryFactory(
        module,
        contextProvider,
        preferencesStoreProvider,
        demoModeStorageProvider,
        taboolaKeyStorageProvider);
  }
}
