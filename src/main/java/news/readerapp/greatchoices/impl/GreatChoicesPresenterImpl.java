/*
 * Runs the great choices screen. getCategories loads the remote config and shows its categories,
 * setCategories saves the user's pick, and dismiss marks the user as no longer new. Loading and
 * saving both check the network first and show a network error when offline. The config's
 * notification default is remembered from the last successful load and saved together with the
 * selection, so a save before any load stores false. perform() detaches the view, and later
 * callbacks then skip the UI.
 */
package news.readerapp.greatchoices.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import news.readerapp.di.prefs.PreferencesStore;
import news.readerapp.remoteconfig.RemoteConfigFetcher;
import news.readerapp.settings.CategorySettings;
import news.readerapp.data.config.model.Category;
import news.readerapp.data.config.model.RemoteConfig;
import news.readerapp.network.NetworkManager;
import news.readerapp.greatchoices.GreatChoicesPresenter;
import news.readerapp.greatchoices.GreatChoicesView;
import util.log.Logger;

public class GreatChoicesPresenterImpl implements GreatChoicesPresenter {
    /**
     * Defaults to false until a config load succeeds; written to storage by setCategories.
     */
    private boolean greatChoicesEnabled;

    @Nullable
    private GreatChoicesView view;
    @NonNull
    private NetworkManager networkMonitor;
    @NonNull
    private RemoteConfigFetcher configRepository;
    @NonNull
    private CategorySettings categoryStore;
    @NonNull
    private PreferencesStore preferences;

    public GreatChoicesPresenterImpl(@NonNull GreatChoicesView view,
                                     @NonNull NetworkManager networkMonitor,
                                     @NonNull RemoteConfigFetcher configRepository,
                                     @NonNull CategorySettings categoryStore,
                                     @NonNull PreferencesStore preferences) {
        this.view = view;
        this.configRepository = configRepository;
        this.networkMonitor = networkMonitor;
        this.categoryStore = categoryStore;
        this.preferences = preferences;
    }

    @Override
    public void setCategories(@NonNull List<Category> categories) {
        Logger.debug("setCategories() called with: categories = [" + categories + "]");
        if (view == null) {
            return;
        }

        // Offline, nothing is stored; the selection is written only when the network is up.
        boolean isNetworkAvailable = networkMonitor.isNetworkAvailable();

        if (isNetworkAvailable) {
            categoryStore.setCategories(categories);
            categoryStore.setNotificationsEnabled(greatChoicesEnabled);

            Logger.debug("setCategories: set selected categories: %s", categories);
            Logger.debug("setCategories: showGreatChoices()");

            view.showGreatChoices();
        } else {
            if (view != null) {
                Logger.error("getCategories: not available network");
                view.showNetworkError();
            }
        }
    }

    @Override
    public void getCategories() {
        Logger.debug("getCategories() called");
        if (view == null) {
            return;
        }

        // The offline check comes before the fetch, so no request is made without a network.
        boolean isNetworkAvailable = networkMonitor.isNetworkAvailable();

        if (isNetworkAvailable) {
            configRepository.fetchConfig(new RemoteConfigFetcher.FetchCallback() {
                @Override
                public void onError(@NonNull Throwable throwable) {

                    Logger.error("onAppConfigFailed: %s", throwable.getMessage());
                    Logger.exception(throwable);

                    // The view may have been detached by the time the fetch answers.
                    if (view != null) {
                        view.showError(throwable.getMessage());
                    }
                }

                @Override
                public void onConfigFetched(@NonNull RemoteConfig config) {
                    Logger.debug("onAppConfigFetched() called with: config = [" + config + "]");

                    if (view != null) {
                        view.showCategories(config.getAppConfig().getCategories());
                    }
                    // Captured after the view update and even when the view is gone, so a later
                    // setCategories still sees the config default.
                    greatChoicesEnabled = config.getAppConfig().isNotificationEnabledByDefault();
                }
            });
        } else {
            if (view != null) {
                Logger.error("getCategories: not available network");
                view.showNetworkError();
            }
        }
    }

    @Override
    public void dismiss() {
        // Only the new-user flag changes; stored categories are left as they are.
        preferences.setNewUser(false);
    }

    @Override
    public void perform() {
        this.view = null;
    }
}
