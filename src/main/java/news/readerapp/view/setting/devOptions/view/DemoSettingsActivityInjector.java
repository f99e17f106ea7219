/*
 * Sets the activity's package-private presenter field to the given DemoModeStorage.
 */
package news.readerapp.view.setting.devOptions.view;

import news.readerapp.shortcuts.DemoModeStorage;

public final class DemoSettingsActivityInjector {

    public static void injectPresenter( DemoSettingsActivity target, DemoModeStorage presenter ) {
        target.presenter = presenter;
    }
}
