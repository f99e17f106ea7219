/*
 * Supplies a NetworkManager built by ServicesModule.provideFileCache from the Context its provider
 * returns; each get() creates a new NetworkManager, and a null result raises a
 * NullPointerException.
 */
package news.readerapp.di2;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import news.readerapp.network.NetworkManager;

public final class FileCacheFactory implements Factory<NetworkManager> {
  private final ServicesModule module;

  private final Provider<Context> contextProvider;

  public FileCacheFactory(ServicesModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public NetworkManager get() {
    // The Context provider is queried on every call rather than once at construction.
    return Preconditions.checkNotNull(
        module.provideFileCache(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FileCacheFactory create(
      ServicesModule module, Provider<Context> contextProvider) {
    return new FileCacheFactory(module, contextProvider);
  }
}
