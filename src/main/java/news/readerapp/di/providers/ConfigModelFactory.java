/*
 * Dagger factory returning the RemoteConfig stored in a ConfigHolder; each get() returns that same
 * held object, and a null from the holder raises a NullPointerException instead of being injected.
 */
package news.readerapp.di.providers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import news.readerapp.data.config.model.RemoteConfig;

public final class ConfigModelFactory implements Factory<RemoteConfig> {
  private final ConfigHolder module;

  public ConfigModelFactory(ConfigHolder module) {
    this.module = module;
  }

  public static ConfigModelFactory create(ConfigHolder module) {
    return new ConfigModelFactory(module);
  }

  @Override
  public RemoteConfig get() {
    RemoteConfig provider = module.getConfig();
    Preconditions.checkNotNull(provider, "Cannot return null from a non-@Nullable @Provides method");
    return provider;
  }
}
