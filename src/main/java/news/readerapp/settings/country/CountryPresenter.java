/*
 * Presenter contract: list countries on start, react to a selected position.
 */
package news.readerapp.settings.country;

import news.readerapp.base.Action;

public interface CountryPresenter extends Action {

    void onStart();

    void onItemSelected(int position);

}
