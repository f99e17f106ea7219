/*
 * Supplies a DemoModeStorage built by ServicesModule.provideConfigManager from a Context fetched
 * on each get(); every call yields a new object, and a null result raises a NullPointerException.
 */
package news.readerapp.di2;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import news.readerapp.shortcuts.DemoModeStorage;

public final class ConfigManagerFactory implements Factory<DemoModeStorage> {
  private final ServicesModule module;

  private final Provider<Context> contextProvider;

  public ConfigManagerFactory(ServicesModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DemoModeStorage get() {
    return Preconditions.checkNotNull(
        module.provideConfigManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only stores the module and provider; nothing is constructed until get() is called.
   */
  public static ConfigManagerFactory create(
      ServicesModule module, Provider<Context> contextProvider) {
    return new ConfigManagerFactory(module, contextProvider);
  }
}
