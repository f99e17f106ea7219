/*
 * Splash actions: start the flow, optionally forcing a refresh, and act on fetched categories.
 */
package news.readerapp.splash.mvp;

import java.util.List;

import news.readerapp.data.config.model.Category;
import news.readerapp.base.Action;

public interface SplashPresenter extends Action {

    void start(boolean forceRefresh);

    void handleConfigs(List<Category> configs, boolean notificationsEnabledByDefault);
}
