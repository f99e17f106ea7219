package news.readerapp.splash.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import news.readerapp.ReaderApplication;
import news.readerapp.data.config.model.Category;
import news.readerapp.domain.prefs.SplashPrefs;
import news.readerapp.domain.reporting.ReportingManager;
import news.readerapp.domain.resources.Resources;
import news.readerapp.network.NetworkManager;
import news.readerapp.threading.Executor;
import news.readerapp.ui.settings.AppSettings;
import news.readerapp.ui.settings.AppSettingsUtils;
import news.readerapp.splash.mvp.SplashPresenter;
import news.readerapp.splash.mvp.SplashView;

/**
 * Shows loading and checks the network. It sends new users home or to onboarding and merges
 * fetched categories into saved ones for returning users.
 */
public class SplashPresenterImpl implements SplashPresenter {


    private boolean forceRefresh = false;

    @NonNull
    private NetworkManager networkManager;
    @NonNull
    private Resources resources;
    @NonNull
    private AppSettings appSettings;
    @NonNull
    private SplashPrefs splashPrefs;
    @NonNull
    private Executor executor;

    @Nullable
    private SplashView view;

    SplashPresenterImpl(@NonNull SplashView view, @NonNull NetworkManager networkManager, @NonNull Resources resources,
                        @NonNull AppSettings appSettings, @NonNull SplashPrefs splashPrefs, @NonNull Executor executor) {
        this.view = view;
        this.networkManager = networkManager;
        this.resources = resources;
        this.appSettings = appSettings;
        this.splashPrefs = splashPrefs;
        this.executor = executor;
    }

    @Override
    public void perform() {
        // Queued executor tasks check view for null, so anything posted after this call does
        // nothing.
        view = null;
    }

    private void mergeConfigs(final List<Category> feeds) {
        ReportingManager reportingManager = ReaderApplication.getReaderComponent().getReportingManager();
        List<Category> currentFeeds = reportingManager.getSavedCategories();
        String referrer = AppSettingsUtils.getReferrer(appSettings);

        if (!TextUtils.isEmpty(referrer)) {
            reportingManager.setReferrer(referrer);
        }

        // If saved categories exist and share at least one id with the fetched list, only fetched
        // default categories not already saved are appended. Otherwise all fetched ones are
        // appended. Example: saved ids {1,2} and fetched {2, 3 default, 4} give {1,2,3}; saved {5}
        // and fetched {2,3} give {5,2,3}.
        if (!currentFeeds.isEmpty() && !areAllNew(currentFeeds, feeds)) {
            for (int i = 0; i < feeds.size(); i++) {
                if (feeds.get(i).isDefault() && !currentFeeds.contains(feeds.get(i))) {
                    currentFeeds.add(feeds.get(i));
                    reportingManager.saveCategories(currentFeeds);
                }
            }
        } else {
            currentFeeds.addAll(feeds);
            reportingManager.saveCategories(currentFeeds);
        }

        // A pending report re-saves the list. A forced refresh or disabled notifications sends
        // both reports; otherwise notifications are only switched on.
        if (reportingManager.isReportPending()) {
            reportingManager.saveCategories(currentFeeds);
            if (forceRefresh || appSettings.isNotificationsDisabled()) {
                reportingManager.sendCategoriesReport();
                reportingManager.sendNotificationsReport();
            } else {
                reportingManager.setNotificationsEnabled(true);
            }
        }

        executor.execute(() -> {
            if (view != null) {
                view.onFeedsUpdated();
            }
        });
    }


    /**
     * Returns true when no saved category id appears among the fetched ids. An empty saved list
     * counts as all new.
     */
    private boolean areAllNew(List<Category> currentFeeds, List<Category> feeds) {
        // shouldn't be bother if the current feeds are empty, all are new
        if (currentFeeds.isEmpty()) return true;
        List<Object> currentFeedPosition = new ArrayList<>();
        for (int i = 0; i < feeds.size(); i++) {
            currentFeedPosition.add(feeds.get(i).getId());
        }

        int index = 0;
        for (int i = 0; i < currentFeeds.size(); i++) {
            if (!currentFeedPosition.contains(currentFeeds.get(i).getId())) index++;
        }

        return index == currentFeeds.size();
    }

    @Override
    public void handleConfigs(List<Category> configs, boolean notificationEnabled) {
        ReportingManager reportingManager = ReaderApplication.readerComponent.getReportingManager();
        // Exactly one category sends a new user straight home. Any other count, including zero,
        // leads to onboarding.
        boolean bothFeedAndNotification = configs.size() == 1;
        // The flag is cleared right after applying the default, so the default is applied only on
        // the first launch.
        if (splashPrefs.isFirstLaunch()) {
            reportingManager.setNotificationsEnabled(notificationEnabled);
            splashPrefs.setFirstLaunch(false);
        }

        if (splashPrefs.isNewUser()) {
            if (bothFeedAndNotification) {
                reportingManager.setNotificationsEnabled(notificationEnabled);
                executor.execute(() -> {
                    if (view != null) {
                        view.openHome();
                    }
                });
            } else {
                executor.execute(() -> {
                    if (view != null) {
                        view.openOnboarding();
                    }
                });
            }
        } else {
            // Returning users are not navigated; the view only receives onFeedsUpdated after the
            // merge.
            mergeConfigs(configs);
        }
    }

    @Override
    public void start(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
        startSplashFlow2();
    }

    /**
     * The retry button re-enters here directly, so the forceRefresh from the last start() still
     * applies.
     */
    private void startSplashFlow2() {
        i.a.a_2.e("startSplashFlow() called");
        executor.execute(() -> {
            if (view != null) {
                view.showLoading();
            }
        });
        // The network is checked once, on the calling thread. showLoading is queued before either
        // availability callback.
        if (networkManager.isNetworkAvailable()) {
            executor.execute(() -> {
                if (view != null) {
                    view.onNetworkAvailable();
                }
            });
        } else {
            i.a.a_2.e("startSplashFlow: network is not available");
            executor.execute(() -> {
                if (view != null) {
                    view.onNetworkUnavailable();
                    view.showErrorDialog(
                            resources.getErrorMessage(),
                            resources.getNoConnectionMessage(),
                            resources.getTryAgainMessage(),
                            this::startSplashFlow2
                    );
                }
            });
        }
    }

}
