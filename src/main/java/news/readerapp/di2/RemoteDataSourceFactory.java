/*
 * Supplies a PreferencesStore built by ServicesModule.provideRemoteDataSource from a Context
 * fetched on each get(); every call produces a new store object, and null is rejected with a
 * NullPointerException.
 */
package news.readerapp.di2;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import news.readerapp.di.prefs.PreferencesStore;

public final class RemoteDataSourceFactory implements Factory<PreferencesStore> {
  private final ServicesModule module;

  private final Provider<Context> contextProvider;

  public RemoteDataSourceFactory(ServicesModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PreferencesStore get() {
    return Preconditions.checkNotNull(
        module.provideRemoteDataSource(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only stores its arguments; nothing is created until get() is called.
   */
  public static RemoteDataSourceFactory create(
      ServicesModule module, Provider<Context> contextProvider) {
    return new RemoteDataSourceFactory(module, contextProvider);
  }
}
