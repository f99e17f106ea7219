/*
 * Supplies a ResourceProvider that ServicesModule.provideLocalStore builds as an
 * AndroidResourceProvider around a Context from its provider; each get() makes a new one and
 * rejects null with a NullPointerException.
 */
package news.readerapp.di2;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import news.readerapp.resources.ResourceProvider;

public final class LocalStoreFactory implements Factory<ResourceProvider> {
  private final ServicesModule module;

  private final Provider<Context> contextProvider;

  public LocalStoreFactory(ServicesModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ResourceProvider get() {
    // The Context is taken from the provider on every call, not captured at construction.
    return Preconditions.checkNotNull(
        module.provideLocalStore(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LocalStoreFactory create(
      ServicesModule module, Provider<Context> contextProvider) {
    return new LocalStoreFactory(module, contextProvider);
  }
}
