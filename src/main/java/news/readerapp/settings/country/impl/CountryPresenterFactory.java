/*
 * Builds a CountryPresenterImpl by passing the view, category settings, app config, resources and
 * the store holding the chosen country straight to its package-private constructor, so code
 * outside the package can create one.
 */
package news.readerapp.settings.country.impl;

import dagger.internal.Factory;

import news.readerapp.data.config.model.AppConfig;
import news.readerapp.di.prefs.PreferencesStore;
import news.readerapp.resources.ResourceProvider;
import news.readerapp.settings.CategorySettings;
import news.readerapp.settings.country.CountryView;

public final class CountryPresenterFactory {
    public static CountryPresenterImpl create(CountryView view, CategorySettings preferences, AppConfig appConfig, ResourceProvider resources, PreferencesStore countryStore) {
        return new CountryPresenterImpl(view, preferences, appConfig, resources, countryStore);
    }
}
