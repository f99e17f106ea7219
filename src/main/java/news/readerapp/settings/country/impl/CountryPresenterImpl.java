/*
 * Backs a country picker. onStart reads the selectable countries from the app config, puts a
 * localized default entry first, and shows the list with the stored choice marked. onItemSelected
 * writes the picked country to the store, or clears it for the default. Display position p maps to
 * config index p - 1, so both methods rely on getAvailableCountriesToSelect returning the same
 * list in the same order. perform() drops the view; later calls still update the store but skip
 * the view callbacks.
 */
package news.readerapp.settings.country.impl;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;
import news.readerapp.R;
import news.readerapp.data.config.model.AppConfig;
import news.readerapp.data.config.model.Country;
import news.readerapp.di.prefs.PreferencesStore;
import news.readerapp.resources.ResourceProvider;
import news.readerapp.settings.CategorySettings;
import news.readerapp.settings.country.CountryPresenter;
import news.readerapp.settings.country.CountryView;

public class CountryPresenterImpl implements CountryPresenter {

    @NonNull
    private CountryView view;

    @NonNull
    private CategorySettings preferences;

    @NonNull
    private AppConfig appConfig;

    @NonNull
    private ResourceProvider resources;

    @NonNull
    private PreferencesStore countryStore;

    CountryPresenterImpl(@NonNull CountryView view, @NonNull CategorySettings preferences, @NonNull AppConfig appConfig, @NonNull ResourceProvider resources, @NonNull PreferencesStore countryStore) {
        this.view = view;
        this.preferences = preferences;
        this.appConfig = appConfig;
        this.resources = resources;
        this.countryStore = countryStore;
    }

    /**
     * Keeps the input order, so index i of the names matches index i of the countries.
     */
    private List<String> getCountryNames(List<Country> countries) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < countries.size(); ++i) {
            names.add(countries.get(i).getLabel());
        }
        return names;
    }

    /**
     * A country that is not in the list yields the list size.
     */
    private int indexOfCountry(Country item, List<Country> countries) {
        for (int i = 0; i < countries.size(); ++i) {
            // Matching goes through Country.equals rather than identity.
            if (countries.get(i).equals(item)) {
                return i;
            }
        }
        return countries.size();
    }

    private void initCountrySelection() {
        Timber.d("initCountrySelection() called");
        List<Country> availableCountries = appConfig.getAvailableCountriesToSelect();
        List<String> countryNames = getCountryNames(availableCountries);
        // Inserting at 0 moves every country down one place, which is why positions elsewhere add
        // or subtract one.
        countryNames.add(0, resources.getString(R.string.default_));

        int onStartSelectedPosition = 0;
        Country selectedCountry = countryStore.getSelectedCountry();
        if (selectedCountry != null) {
            // Example: with available [A, B, C], a stored B gives index 1 and position 2; a stored
            // D gives 3 + 1 = 4, which equals the size 4 and triggers the reset.
            onStartSelectedPosition = indexOfCountry(selectedCountry, availableCountries) + 1;
            // This is reached when the stored country is not among the available countries. The
            // stored country is then cleared and the default is shown.
            if (onStartSelectedPosition >= countryNames.size()) {
                countryStore.clearSelectedCountry();
                onStartSelectedPosition = 0;
            }
        }

        if (view != null) {
            view.showCountries(countryNames, onStartSelectedPosition);
        }

    }

    @Override
    public void perform() {
        view = null;
    }

    @Override
    public void onItemSelected(int position) {
        Timber.d("onItemCountrySelected() called with: position = [" + position + "]");
        if (position == 0) {
            countryStore.clearSelectedCountry();
        } else {
            List<Country> availableCountries = appConfig.getAvailableCountriesToSelect();
            // Position must lie in 1..size of the list fetched here, or get throws
            // IndexOutOfBoundsException.
            countryStore.setSelectedCountry(availableCountries.get(position - 1));
        }
        if (view != null) {

            preferences.cancelNotifications();
            view.onSelectionSaved();
        }
    }

    @Override
    public void onStart() {
        initCountrySelection();
    }
}
