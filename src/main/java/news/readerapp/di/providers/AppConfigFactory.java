/*
 * Dagger factory that hands out the AppConfig held by a ConfigHolder, asking the holder on every
 * get() call and throwing a NullPointerException if it returns null.
 */
package news.readerapp.di.providers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import news.readerapp.data.config.model.AppConfig;

public final class AppConfigFactory implements Factory<AppConfig> {
  private final ConfigHolder module;

  public AppConfigFactory(ConfigHolder module) {
    this.module = module;
  }

  public static AppConfigFactory create(ConfigHolder module) {
    return new AppConfigFactory(module);
  }

  @Override
  public AppConfig get() {
    AppConfig provider = module.getAppConfig();
    Preconditions.checkNotNull(provider, "Cannot return null from a non-@Nullable @Provides method");
    return provider;
  }
}
