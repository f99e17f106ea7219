/*
 * Declares one inject overload for each activity or fragment type that receives dependencies
 * through an implementation of this interface. Java picks the overload from the argument's
 * compile-time type, so a caller must pass a reference typed as the concrete screen class; a plain
 * Activity or Fragment reference matches no overload and will not compile.
 */
package news.readerapp.injection.component;

import news.readerapp.view.feed.taboolaFeed.view.TaboolaFeedFragment;
import news.readerapp.view.feed.taboolaWeb.view.TaboolaWebFragment;
import news.readerapp.view.main.view.MainActivity;
import news.readerapp.view.main.view.category.view.CategoryFragment;
import news.readerapp.view.onBoarding.view.OnBoardingActivity;
import news.readerapp.view.setting.devOptions.view.DemoSettingsActivity;
import news.readerapp.view.setting.devOptions.view.DevelopersOptionsActivity;
import news.readerapp.view.setting.view.SettingActivity;

public interface ViewInjector {
    void inject(CategoryFragment categoryFragment);

    void inject(DevelopersOptionsActivity developersOptionsActivity);

    void inject(DemoSettingsActivity demoSettingsActivity);

    void inject(MainActivity mainActivity);

    void inject(SettingActivity settingActivity);

    void inject(OnBoardingActivity onBoardingActivity);

    void inject(TaboolaWebFragment taboolaWebFragment);

    void inject(TaboolaFeedFragment taboolaFeedFragment);
}
