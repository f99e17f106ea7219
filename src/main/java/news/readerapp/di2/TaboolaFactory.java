package news.readerapp.di2;

import com.cyratra.android.plus.core.a0;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Every get() runs the module's d and e calls again on the same a0 instance.
 */
public final class TaboolaFactory implements Factory<a0> {
  private final TaboolaModule module;

  public TaboolaFactory(TaboolaModule module) {
    this.module = module;
  }

  @Override
  public a0 get() {
    // A null from the module throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideTaboola(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static TaboolaFactory create(TaboolaModule module) {
    return new TaboolaFactory(module);
  }
}
