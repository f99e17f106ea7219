/*
 * Drives the categories screen. onCreate fetches the remote config, reconciles its categories with
 * the user's stored selection and hands the result to the view, switching the tab bar, pager and
 * placeholder visibilities for the loading, content and error states. Fetch failures and an empty
 * category list both funnel into onFetchError, which picks a no-connection message when the
 * network is down. Separately, refreshIfNeeded decides whether to show an update prompt, using
 * version codes in the injected AppConfig and a timestamp in preferences that recordFetchTime
 * resets. perform() clears the nullable view, so each method that touches the view checks it
 * first.
 */
package news.readerapp.categories.impl;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import news.readerapp.R;
import news.readerapp.di.prefs.PreferencesStore;
import news.readerapp.remoteconfig.RemoteConfigFetcher;
import news.readerapp.resources.ResourceProvider;
import news.readerapp.settings.CategorySettings;
import news.readerapp.data.config.model.AppConfig;
import news.readerapp.data.config.model.Category;
import news.readerapp.data.config.model.RemoteConfig;
import news.readerapp.network.NetworkManager;
import news.readerapp.categories.CategoriesPresenter;
import news.readerapp.categories.CategoriesView;
import util.log.Logger;

public class CategoriesPresenterImpl implements CategoriesPresenter {
    @NonNull
    private RemoteConfigFetcher configRepository;
    @NonNull
    private CategorySettings categoryStore;
    @NonNull
    private NetworkManager networkMonitor;
    @NonNull
    private ResourceProvider resources;
    @NonNull
    private AppConfig appConfig;
    @NonNull
    private PreferencesStore preferences;
    /**
     * Cleared by perform(); callbacks that arrive afterwards see null and skip all UI work.
     */
    @Nullable
    private CategoriesView view;

    public CategoriesPresenterImpl(@NonNull CategoriesView view,
                                   @NonNull RemoteConfigFetcher configRepository,
                                   @NonNull CategorySettings categoryStore,
                                   @NonNull NetworkManager networkMonitor,
                                   @NonNull ResourceProvider resources,
                                   @NonNull AppConfig appConfig,
                                   @NonNull PreferencesStore preferences) {
        this.view = view;
        this.configRepository = configRepository;
        this.categoryStore = categoryStore;
        this.networkMonitor = networkMonitor;
        this.resources = resources;
        this.appConfig = appConfig;
        this.preferences = preferences;
    }

    @Override
    public int getCategoryCount() {
        // Counts categories from the constructor-supplied AppConfig, not from the config fetched
        // in onCreate.
        return appConfig.getCategories().size();
    }

    @Override
    public boolean isNotificationsEnabled() {
        return categoryStore.isNotificationsEnabled();
    }

    @Override
    public void onCreate() {
        Logger.debug("onCreate() called");

        // Starts the asynchronous load; results reach the view through the fetch callback.
        fetchAppConfig();
    }

    @Override
    public void refreshIfNeeded() {
        if (view != null) {
            final boolean shouldShowPopup = appConfig.isShouldShowUpdatePopup();

            if (shouldShowPopup) {
                // version code of this build
                final int runningAppVersionCode      = 181;

                // The prompt needs both a newer release and an elapsed delay since the stored
                // timestamp. It is marked required only when this build is also below the oldest
                // supported version. For example, with latest release 200 and latest supported
                // 150, the prompt shows as optional; with latest supported 190, it shows as
                // required.
                if (runningAppVersionCode < appConfig.getLatestReleaseAppVersionCode()
                        && isFetchStale(appConfig.getUpdatePopupDelayMs())) {
                    final boolean updateRequired = runningAppVersionCode < appConfig.getLatestSupportedAppVersionCode();
                    view.showRefreshPrompt(updateRequired);
                }
            }
        }
    }

    @Override
    public void recordFetchTime() {
        // Stores the current time as the timestamp isFetchStale measures from, so the next prompt
        // waits at least the popup delay.
        preferences.setUpdateLaterClickedTimestamp(System.currentTimeMillis());
    }

    @Override
    public void perform() {
        Logger.debug("onStop() called");
        // Detaching the view makes any pending config callback a no-op for the UI.
        view = null;
    }

    private void fetchAppConfig() {
        Logger.debug("fetchAppConfig() called");
        if (view == null) {
            return;
        }

        // The empty placeholder stays visible while fetching; only a successful result hides it.
        view.setViewVisibilities(View.VISIBLE, View.GONE, View.VISIBLE);
        // Success continues in fetchUserSettings. Failure passes the throwable's message, which
        // may be null, to onFetchError.
        configRepository.fetchConfig(new RemoteConfigFetcher.FetchCallback() {
            @Override
            public void onError(@NonNull Throwable throwable) {
                Logger.debug("onRemoteConfigFailed() called with: throwable = [" + throwable + "]");
                onFetchError(throwable.getMessage());
            }

            @Override
            public void onConfigFetched(@NonNull RemoteConfig config) {
                Logger.debug("onRemoteConfigFetched() called with: config = [" + config + "]");
                fetchUserSettings(config);
            }
        });
    }

    private void fetchUserSettings(final RemoteConfig config) {
        Logger.debug("fetchUserSettings() called with: config = [" + config + "]");
        // Re-checked because this runs from the fetch callback, which can arrive after perform().
        if (view == null) {
            return;
        }

        final List<Category> selectedCategories   = categoryStore.getCategories();
        final List<Category> configCategories     = config.getAppConfig().getCategories();
        final List<Category> availableCategories;

        // A config without categories is treated as a failure and reported with a localized
        // message, instead of showing an empty pager.
        if (configCategories == null || configCategories.isEmpty()) {
            String message = resources.getString(R.string.error_failed_to_get_categories);
            Logger.debug("onUserSettingsFailed() called with: error = [" + message + "]");

            onFetchError(message);
            return;
        }

        // An empty stored selection is seeded with every config category, and the view gets a copy
        // of that list. Any other stored value goes through the filter.
        if (selectedCategories != null && selectedCategories.isEmpty()) {
            categoryStore.setCategories(configCategories);
            availableCategories = new ArrayList<>(configCategories);
        } else {
            availableCategories = filterObsoleteCategories(configCategories, selectedCategories);
        }

        // Content state: tabs and pager shown, placeholder hidden.
        view.setViewVisibilities(View.VISIBLE, View.VISIBLE, View.GONE);
        view.showCategories(availableCategories);
    }

    /**
     * Keeps the config categories whose id appears in the user's selection, in config order and
     * using the config's objects, so categories dropped from the config disappear. For example,
     * config [A, B, C] with selection [C, A, X] gives [A, C]. Each match is added, so a selection
     * holding the same id twice yields that category twice.
     */
    private List<Category> filterObsoleteCategories(List<Category> configCategories, List<Category> userSelectedCategories) {
        Logger.debug("filterObsoleteCategories() called with: configCategories = [" + configCategories + "], userSelectedCategories = [" + userSelectedCategories + "]");
        List<Category> filtered = new ArrayList<>();
        for (int i = 0; i < configCategories.size(); i++) {
            for (int j = 0; j < userSelectedCategories.size(); j++) {
                if (userSelectedCategories.get(j).getId().equals(configCategories.get(i).getId())) {
                    filtered.add(configCategories.get(i));
                }
            }
        }
        return filtered;
    }

    private boolean isFetchStale(long updateLaterDelay) {
        long startTime = preferences.getUpdateLaterClickedTimestamp();
        // Stale once the delay has fully elapsed: a timestamp of 1000 with a delay of 500 is stale
        // from time 1500 on, inclusive.
        return startTime + updateLaterDelay <= System.currentTimeMillis();
    }

    private void onFetchError(String error) {
        Logger.debug("onFetchError() called with: message = [" + error + "]");
        // Network state is read at failure time. When offline, the generic no-connection text
        // replaces whatever message came in.
        boolean isNetworkAvailable = networkMonitor.isNetworkAvailable();

        // Both branches hide the tab bar, pager and placeholder, so only the error remains.
        if (!isNetworkAvailable) {
            Logger.debug("onFetchError: network is not available");
            if (view != null) {
                view.setViewVisibilities(View.GONE, View.GONE, View.GONE);
                view.showError(resources.getNoConnectionMessage());
            }
        } else {
            Logger.debug("onFetchError: %s", error);
            if (view != null) {
                view.setViewVisibilities(View.GONE, View.GONE, View.GONE);
                view.showError(error);
            }
        }
    }
}
