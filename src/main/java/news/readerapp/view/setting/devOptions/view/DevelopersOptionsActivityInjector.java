/*
 * Static setters that place the three injected dependencies into the activity's package-private
 * fields, one method per field; each assignment simply overwrites, so calling one twice keeps the
 * last value.
 */
package news.readerapp.view.setting.devOptions.view;

import news.readerapp.settings.country.CountryPresenter;
import news.readerapp.di.prefs.PreferencesStore;
import news.readerapp.resources.ResourceProvider;

public final class DevelopersOptionsActivityInjector {

    public static void injectCountryRepository(
            DevelopersOptionsActivity target, PreferencesStore countryRepository ) {
        target.countryRepository = countryRepository;
    }

    public static void injectSettingsRepository(
            DevelopersOptionsActivity target, ResourceProvider settingsRepository ) {
        target.settingsRepository = settingsRepository;
    }

    public static void injectPresenter( DevelopersOptionsActivity target, CountryPresenter presenter ) {
        target.presenter = presenter;
    }
}
