/*
 * Static setters that fill SettingActivity's package-private injected fields: presenter, resource
 * provider, app config and demo-mode store. They only assign, so SettingActivity has no other way
 * to get these values.
 */
package news.readerapp.view.setting.view;

import news.readerapp.feedsetup.FeedSetupPresenter;
import news.readerapp.shortcuts.DemoModeStorage;
import news.readerapp.resources.ResourceProvider;
import news.readerapp.data.config.model.AppConfig;

/**
 * Injector class for {@link SettingActivity}.
 */
public final class SettingActivityInjector {

  /**
   * Each setter overwrites the field unconditionally, null included.
   */
  public static void setPresenter(SettingActivity component, FeedSetupPresenter presenter) {
    component.presenter = presenter;
  }

  public static void setResourceProvider(SettingActivity component, ResourceProvider resourceProvider) {
    component.resourceProvider = resourceProvider;
  }

  public static void setAppConfig(SettingActivity component, AppConfig appConfig) {
    component.appConfig = appConfig;
  }

  public static void setDeveloperModeStore(SettingActivity component, DemoModeStorage developerModeStore) {
    component.developerModeStore = developerModeStore;
  }

}
