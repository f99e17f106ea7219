/*
 * Hands out the ReaderApplication held by ApplicationModule, failing with a NullPointerException
 * when the module returns null.
 */
package news.readerapp.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import news.readerapp.ReaderApplication;

public final class ApplicationFactory implements Factory<ReaderApplication> {
  private final ApplicationModule module;

  public ApplicationFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public ReaderApplication get() {
    // Every call yields the same object, the one given to the module's constructor.
    return Preconditions.checkNotNull(
        module.getApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationFactory create(ApplicationModule module) {
    return new ApplicationFactory(module);
  }
}
