/*
 * Dagger factory for PlacementDiskCache: get() takes a Context from its provider, lets
 * ProvidersModule construct the cache, and fails with a NullPointerException if the module returns
 * null.
 */
package news.readerapp.di.providers;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import news.readerapp.content.placements.cache.PlacementDiskCache;

public final class ContextStoreFactory implements Factory<PlacementDiskCache> {
  private final ProvidersModule module;

  private final Provider<Context> contextProvider;

  public ContextStoreFactory(ProvidersModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ContextStoreFactory create(ProvidersModule module,
      Provider<Context> contextProvider) {
    return new ContextStoreFactory(module, contextProvider);
  }

  @Override
  public PlacementDiskCache get() {
    // provideContextStore calls new on every invocation, so each get() yields a separate cache
    // instance.
    PlacementDiskCache provider = module.provideContextStore(contextProvider.get());
    Preconditions.checkNotNull(provider, "Cannot return null from a non-@Nullable @Provides method");
    return provider;
  }
}
