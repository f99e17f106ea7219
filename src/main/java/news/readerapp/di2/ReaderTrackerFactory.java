/*
 * Supplies a TaboolaKeyStorage built by ServicesModule.provideReaderTracker from a Context fetched
 * on each get(); each call yields a new object, and a null result raises a NullPointerException.
 */
package news.readerapp.di2;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import news.readerapp.TaboolaKeyStorage;

public final class ReaderTrackerFactory implements Factory<TaboolaKeyStorage> {
  private final ServicesModule module;

  private final Provider<Context> contextProvider;

  public ReaderTrackerFactory(ServicesModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public TaboolaKeyStorage get() {
    return Preconditions.checkNotNull(
        module.provideReaderTracker(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only stores its arguments; no Context is requested until get() runs.
   */
  public static ReaderTrackerFactory create(
      ServicesModule module, Provider<Context> contextProvider) {
    return new ReaderTrackerFactory(module, contextProvider);
  }
}
