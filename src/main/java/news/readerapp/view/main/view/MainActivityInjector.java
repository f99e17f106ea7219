/*
 * Provides one static setter per dependency, each writing straight into a package-private
 * MainActivity field, so those fields must not become private. The fields stay null until they are
 * set. MainActivity reads shortcutHelper and resourceProvider in applyShortcut, and presenter in
 * onCreate, so these assignments must be complete by then.
 */
package news.readerapp.view.main.view;

import news.readerapp.analytics.AnalyticsTracker;
import news.readerapp.di.prefs.PreferencesStore;
import news.readerapp.resources.ResourceProvider;
import news.readerapp.categories.CategoriesPresenter;
import news.readerapp.shortcuts.DemoModeStorage;

public final class MainActivityInjector {
  public static void injectShortcutHelper(MainActivity instance, DemoModeStorage shortcutHelper) {
    instance.shortcutHelper = shortcutHelper;
  }

  public static void injectAppPreferences(MainActivity instance, PreferencesStore appPreferences) {
    instance.appPreferences = appPreferences;
  }

  public static void injectPresenter(MainActivity instance, CategoriesPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectResourceProvider(MainActivity instance,
      ResourceProvider resourceProvider) {
    instance.resourceProvider = resourceProvider;
  }

  public static void injectAnalytics(MainActivity instance, AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }
}
