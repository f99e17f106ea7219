/*
 * Supplies an InitServiceLauncher built by ServicesModule.provideStartupInitializer from a Context
 * fetched on each get(); each call constructs a new launcher, and a null result raises a
 * NullPointerException.
 */
package news.readerapp.di2;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import news.readerapp.init.InitServiceLauncher;

public final class StartupInitializerFactory implements Factory<InitServiceLauncher> {
  private final ServicesModule module;

  private final Provider<Context> contextProvider;

  public StartupInitializerFactory(ServicesModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public InitServiceLauncher get() {
    // The Context provider is asked again on every call, so the launcher is built with its current
    // answer.
    return Preconditions.checkNotNull(
        module.provideStartupInitializer(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static StartupInitializerFactory create(
      ServicesModule module, Provider<Context> contextProvider) {
    return new StartupInitializerFactory(module, contextProvider);
  }
}
