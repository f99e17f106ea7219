/*
 * Drives a settings screen through the feed-setup presenter contract. It persists the
 * developer-mode and notification flags, stores the chosen categories and reports edits to
 * analytics. It also loads the remote config to list categories and builds a text of refresh
 * timestamps. It counts title clicks so onContinue can choose between the developer prompt and
 * moving on; saveSelection and onContinue share that counter state. The view is nullable and
 * perform() clears it; every method that touches it checks it first.
 */
package news.readerapp.settings.developer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;
import news.readerapp.R;
import news.readerapp.analytics.AnalyticsTracker;
import news.readerapp.data.config.model.AppConfig;
import news.readerapp.data.config.model.Category;
import news.readerapp.data.config.model.RemoteConfig;
import news.readerapp.di.prefs.PreferencesStore;
import news.readerapp.remoteconfig.RemoteConfigFetcher;
import news.readerapp.resources.ResourceProvider;
import news.readerapp.settings.CategorySettings;
import news.readerapp.logging.LoggerHolder;
import news.readerapp.logging.mainthread.MainThreadHandler;
import news.readerapp.network.NetworkManager;
import news.readerapp.feedsetup.FeedSetupPresenter;
import news.readerapp.feedsetup.FeedSetupView;

public class DeveloperModePresenter implements FeedSetupPresenter {

    /**
     * Length of the click-counting window in milliseconds, 10 seconds.
     */
    private static final int DEVELOPER_MODE_ACTIVATION_TIMEOUT = 10_000;

    @Nullable
    private FeedSetupView view;

    @NonNull
    private CategorySettings userSettings;

    @NonNull
    private NetworkManager networkMonitor;

    @NonNull
    private RemoteConfigFetcher configRepository;

    @NonNull
    private AnalyticsTracker analytics;

    @NonNull
    private ResourceProvider resources;

    @NonNull
    private PreferencesStore developerSettings;
    @NonNull
    private AppConfig appConfig;

    /**
     * Clicks counted in the current window.
     */
    private int titleClickCount = 0;
    /**
     * Start of the current window in epoch milliseconds, not the time of the latest click; it
     * changes only on a reset, and starting at 0 makes the first check open a fresh window.
     */
    private long lastTitleClickTime = 0;

    public DeveloperModePresenter(@NonNull FeedSetupView view,
                                  @NonNull CategorySettings userSettings,
                                  @NonNull NetworkManager networkMonitor,
                                  @NonNull RemoteConfigFetcher configRepository,
                                  @NonNull AnalyticsTracker analytics,
                                  @NonNull ResourceProvider resources,
                                  @NonNull PreferencesStore developerSettings,
                                  @NonNull AppConfig appConfig) {
        this.view = view;
        this.userSettings = userSettings;
        this.networkMonitor = networkMonitor;
        this.configRepository = configRepository;
        this.analytics = analytics;
        this.resources = resources;
        this.developerSettings = developerSettings;
        this.appConfig = appConfig;
    }

    // The dialog opens once enough title clicks were counted within the timeout window
    private boolean shouldShowDeveloperDialog() {
        Timber.d("tryToShowDeveloperModeDialog() called");
        // An expired window resets the count and restarts at now, so earlier clicks are discarded
        // and this call returns false even if ten were reached.
        if (System.currentTimeMillis() - lastTitleClickTime > DEVELOPER_MODE_ACTIVATION_TIMEOUT) {
            titleClickCount = 0;
            lastTitleClickTime = System.currentTimeMillis();
            return false;
        } else if (titleClickCount >= 10) {
            // Ten or more clicks inside a live window return true and reset, so the next prompt
            // needs another ten clicks.
            titleClickCount = 0;
            lastTitleClickTime = System.currentTimeMillis();
            return true;
        } else {
            return false;
        }
    }

    private void fetchAppConfig() {
        if (view == null) {
            return;
        }

        // Progress is hidden in both outcomes; each callback re-checks view in case perform()
        // cleared it before the callback ran.
        configRepository.fetchConfig(new RemoteConfigFetcher.FetchCallback() {
            @Override
            public void onError(@NonNull Throwable error) {
                Timber.i("onAppConfigFailed: %s", error.getMessage());
                Timber.e(error);
                if (view != null) {
                    view.showProgress(false);
                    view.showError(error.getMessage());
                }
            }

            @Override
            public void onConfigFetched(@NonNull RemoteConfig remoteConfig) {
                Timber.d("onAppConfigFetched() called with: config = [" + remoteConfig + "]");
                if (view != null) {
                    view.showProgress(false);
                    // Passes the user's stored categories together with those of the freshly
                    // fetched config, not the injected appConfig.
                    view.showSelectedFeeds(userSettings.getCategories(), remoteConfig.getAppConfig().getCategories());
                }
            }
        });
    }

    @Override
    public void setRefreshing(boolean isEnabled) {
        Timber.d("setIsDeveloperModeEnabled() called with: isEnabled = [" + isEnabled + "]");
        // The flag is persisted before the view is updated, so it is kept even when no view is
        // attached.
        developerSettings.setDeveloperModeEnabled(isEnabled);
        if (view != null) {
            view.showContent(isEnabled);
        }
    }

    @Override
    public void onSkip() {
        Timber.d("getUserSettings() called");
        if (view == null) {
            return;
        }

        view.showContent(developerSettings.isDeveloperModeEnabled());
        // With network, the button state follows the notifications setting, and the config is
        // fetched only while the view reports itself inactive.
        if (networkMonitor.isNetworkAvailable()) {
            view.setButtonEnabled(userSettings.isNotificationsEnabled());
            if (!view.isViewActive()) {
                fetchAppConfig();
            }
        } else if (view != null) {
            Timber.i("getUserSettings: network not available ");
            view.showProgress(false);
            view.showError(resources.getNoConnectionMessage());
        }
    }

    @Override
    public void perform() {
        // Detaches the view; store writes and analytics calls in other methods still run
        // afterwards.
        view = null;
    }

    @Override
    public void loadFeedSetup() {
        Timber.d("openSettingEvent() called");
        analytics.trackOpenSettings();
    }

    @Override
    public void setSaveEnabled(boolean isTrue) {
        Timber.d("onChangedNotificationsAllow() called with: isTrue = [%s]", isTrue);
        userSettings.setNotificationsEnabled(isTrue);
        LoggerHolder.getLogger().post(new MainThreadHandler());
        analytics.trackSettingsEdit("change notifications allow");
    }

    @Override
    public void saveSelection() {
        Timber.d("onTitleClick() called");
        // Example: a first click at 0 ms opens a window at 0. Clicks up to 10,000 ms after that
        // add up, and a click at 10,001 ms restarts the window with a count of 1.
        if (System.currentTimeMillis() - lastTitleClickTime > DEVELOPER_MODE_ACTIVATION_TIMEOUT) {
            titleClickCount = 0;
            lastTitleClickTime = System.currentTimeMillis();
        }
        ++titleClickCount;
    }

    @Override
    public String getSelectedTitle() {
        Timber.d("getInfoPopupMessage() called");
        String emptyEvent = resources.getString(R.string.settings_popup_last_feed_refresh);
        // Assumes the config has at least one category, since get(0) throws on an empty list; a
        // first category id 5 gives the key main_category_tab_5.
        String homeTabKey = "main_category_tab_" + appConfig.getCategories().get(0).getId();
        long lastRefresh = developerSettings.getStoredLong(homeTabKey);

        String lastRefreshContentEmptyEventTitle = resources.getString(R.string.settings_popup_last_refresh_content_empty_event);
        long lastRefreshContentEmptyTimestamp = developerSettings.getLastRefreshContentEmptyTimestamp();

        String lastRefreshContentSuccessfulEventTitle = resources.getString(R.string.settings_popup_last_refresh_content_successful_event);
        long lastRefreshContentSuccessfulTimestamp = developerSettings.getLastRefreshContentSuccessfulTimestamp();

        // DateFormat.format accepts a Number as epoch milliseconds and formats it in the default
        // time zone with US month names.
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US);
        // Three sections separated by a blank line, each a title followed by its timestamp or not
        // found; a home-tab value of 0 counts as missing, while the content events use -1.
        return emptyEvent
                + (lastRefresh != 0 ? format.format(lastRefresh) : "not found")
                + "\n"
                + "\n" + lastRefreshContentEmptyEventTitle
                + (lastRefreshContentEmptyTimestamp != -1 ? format.format(lastRefreshContentEmptyTimestamp) : "not found")
                + "\n"
                + "\n" + lastRefreshContentSuccessfulEventTitle
                + (lastRefreshContentSuccessfulTimestamp != -1 ? format.format(lastRefreshContentSuccessfulTimestamp) : "not found");
    }

    @Override
    public void setFeeds(@NonNull List<Category> categories) {
        Timber.d("onCategoryListChanged() called with: categories = [%s]", categories);
        userSettings.setCategories(categories);
        analytics.trackSettingsEdit("change category list");
    }

    @Override
    public void onContinue() {
        Timber.d("onTitleLongClick() called");
        if (view == null) {
            return;
        }

        // The check also resets an expired window, so a late onContinue both navigates on and
        // clears the count.
        if (shouldShowDeveloperDialog()) {
            view.showEmptyState(developerSettings.isDeveloperModeEnabled());
        } else {
            view.navigateNext();
        }
    }
}
