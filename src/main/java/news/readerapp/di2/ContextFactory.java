/*
 * Supplies the Context held by ApplicationModule, which is the ReaderApplication object itself,
 * and throws a NullPointerException if the module returns null.
 */
package news.readerapp.di2;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
  private final ApplicationModule module;

  public ContextFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNull(
        module.getContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContextFactory create(ApplicationModule module) {
    return new ContextFactory(module);
  }
}
