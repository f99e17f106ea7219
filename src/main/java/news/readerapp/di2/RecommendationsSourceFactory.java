/*
 * Supplies CategorySettings by handing a ScheduledNotificationsBuilder to
 * TaboolaModule.provideRecommendationsSource, and raises a NullPointerException if that returns
 * null.
 */
package news.readerapp.di2;

import news.readerapp.settings.CategorySettings;

import com.cyratra.android.plus.core.ScheduledNotificationsBuilder;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * The ScheduledNotificationsBuilder instance is fetched from its provider on every call, then wrapped with the module's
 * Context into a new DefaultCategorySettings.
 */
public final class RecommendationsSourceFactory implements Factory<CategorySettings> {
  private final TaboolaModule module;

  private final Provider<ScheduledNotificationsBuilder> taboolaProvider;

  public RecommendationsSourceFactory(
      TaboolaModule module, Provider<ScheduledNotificationsBuilder> taboolaProvider) {
    this.module = module;
    this.taboolaProvider = taboolaProvider;
  }

  @Override
  public CategorySettings get() {
    // When the provider is backed by TaboolaFactory, each call here also reruns the module's
    // withTags and withLimit on the shared builder before it is wrapped.
    return Preconditions.checkNotNull(
        module.provideRecommendationsSource(taboolaProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Forwards its arguments to the constructor; the builder provider is not touched until get().
   */
  public static RecommendationsSourceFactory create(
      TaboolaModule module, Provider<ScheduledNotificationsBuilder> taboolaProvider) {
    return new RecommendationsSourceFactory(module, taboolaProvider);
  }
}
