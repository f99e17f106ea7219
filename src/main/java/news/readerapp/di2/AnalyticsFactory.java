/*
 * Supplies an AnalyticsTracker by asking ServicesModule.provideAnalytics to build one from a
 * Context and a WorkerExecutor, each taken from its provider on every get() call. A null result is
 * rejected with a NullPointerException.
 */
package news.readerapp.di2;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import news.readerapp.analytics.AnalyticsTracker;
import news.readerapp.concurrent.WorkerExecutor;

public final class AnalyticsFactory implements Factory<AnalyticsTracker> {
  private final ServicesModule module;

  private final Provider<Context> contextProvider;

  private final Provider<WorkerExecutor> workerExecutorProvider;

  public AnalyticsFactory(
      ServicesModule module,
      Provider<Context> contextProvider,
      Provider<WorkerExecutor> workerExecutorProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.workerExecutorProvider = workerExecutorProvider;
  }

  @Override
  public AnalyticsTracker get() {
    // Both providers are queried on each call, so the tracker receives whatever instances those
    // providers hand out at that moment.
    return Preconditions.checkNotNull(
        module.provideAnalytics(contextProvider.get(), workerExecutorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AnalyticsFactory create(
      ServicesModule module,
      Provider<Context> contextProvider,
      Provider<WorkerExecutor> workerExecutorProvider) {
    return new AnalyticsFactory(module, contextProvider, workerExecutorProvider);
  }
}
