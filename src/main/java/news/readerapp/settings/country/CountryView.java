/*
 * View contract that shows country labels with one selected index and learns when a choice is
 * saved.
 */
package news.readerapp.settings.country;

import java.util.List;

import news.readerapp.base.MainThreadOnly;

public interface CountryView extends MainThreadOnly {

    void showCountries(List<String> countries, int selected);

    void onSelectionSaved();
}
