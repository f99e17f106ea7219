package news.readerapp.di2;

import com.cyratra.android.plus.core.ScheduledNotificationsBuilder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Every get() runs the module's withTags and withLimit calls again on the same ScheduledNotificationsBuilder instance.
 */
public final class TaboolaFactory implements Factory<ScheduledNotificationsBuilder> {
  private final TaboolaModule module;

  public TaboolaFactory(TaboolaModule module) {
    this.module = module;
  }

  @Override
  public ScheduledNotificationsBuilder get() {
    // A null from the module throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideTaboola(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static TaboolaFactory create(TaboolaModule module) {
    return new TaboolaFactory(module);
  }
}
