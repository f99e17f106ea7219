/*
 * Dagger factory that builds the native client: each get() takes a RemoteConfig from its provider,
 * passes it to ProvidersModule.provideConfigStore and null-checks the result.
 */
package news.readerapp.di.providers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import news.readerapp.data.config.model.RemoteConfig;
import news.readerapp.content.placements.taboola.TaboolaNativeClient;

public final class ConfigStoreFactory implements Factory<TaboolaNativeClient> {
  private final ProvidersModule module;

  private final Provider<RemoteConfig> configProvider;

  public ConfigStoreFactory(ProvidersModule module, Provider<RemoteConfig> configProvider) {
    this.module = module;
    this.configProvider = configProvider;
  }

  public static ConfigStoreFactory create(ProvidersModule module,
      Provider<RemoteConfig> configProvider) {
    return new ConfigStoreFactory(module, configProvider);
  }

  @Override
  public TaboolaNativeClient get() {
    // The config provider is resolved only here at get() time, and the module constructs a new
    // client each call, so two get() calls return two separate clients.
    TaboolaNativeClient provider = module.provideConfigStore(configProvider.get());
    Preconditions.checkNotNull(provider, "Cannot return null from a non-@Nullable @Provides method");
    return provider;
  }
}
