/*
 * Drives the splash screen. start shows loading, then either signals that the network is up or
 * shows an error dialog with a retry. handleConfigs then routes by user state to home, to
 * onboarding, or to a merge of the fetched categories into the stored ones. Every view call is
 * posted through the executor and is dropped once perform has cleared the view, so work that
 * finishes after the screen is gone does not touch it.
 */
package news.readerapp.splash.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import news.readerapp.ReaderApplication;
import news.readerapp.data.config.model.Category;
import news.readerapp.di.prefs.PreferencesStore;
import news.readerapp.settings.CategorySettings;
import news.readerapp.resources.ResourceProvider;
import news.readerapp.network.NetworkManager;
import news.readerapp.concurrent.MainThreadExecutor;
import news.readerapp.settings.SettingsStore;
import news.readerapp.ui.settings.AppSettingsUtils;
import news.readerapp.splash.mvp.SplashPresenter;
import news.readerapp.splash.mvp.SplashView;
import timber.log.Timber;

public class SplashPresenterImpl implements SplashPresenter {


    /**
     * Stored by start and read in mergeConfigs, where it forces both reports to be sent when a
     * report is pending.
     */
    private boolean forceRefresh = false;

    @NonNull
    private NetworkManager networkManager;
    @NonNull
    private ResourceProvider resources;
    @NonNull
    private SettingsStore appSettings;
    @NonNull
    private PreferencesStore splashPrefs;
    @NonNull
    private MainThreadExecutor executor;

    /**
     * Nullable because perform clears it; every posted lambda checks it again when it runs on the
     * executor.
     */
    @Nullable
    private SplashView view;

    SplashPresenterImpl(@NonNull SplashView view, @NonNull NetworkManager networkManager, @NonNull ResourceProvider resources,
                        @NonNull SettingsStore appSettings, @NonNull PreferencesStore splashPrefs, @NonNull MainThreadExecutor executor) {
        this.view = view;
        this.networkManager = networkManager;
        this.resources = resources;
        this.appSettings = appSettings;
        this.splashPrefs = splashPrefs;
        this.executor = executor;
    }

    /**
     * Detaches the view; UI updates already queued become no-ops, while merging and reporting
     * still run.
     */
    @Override
    public void perform() {
        view = null;
    }

    /**
     * Merges fetched categories into the stored ones. Example: stored ids [1,2] and fetched [3,4]
     * share no id, so all fetched ones are appended, giving [1,2,3,4]. Stored [1,2] and fetched
     * [2,5] overlap, so only fetched items that are always shown and not already stored are added.
     */
    private void mergeConfigs(final List<Category> feeds) {
        CategorySettings reportingManager = ReaderApplication.getReaderComponent().getReportingManager();
        List<Category> currentFeeds = reportingManager.getCategories();
        String referrer = AppSettingsUtils.getReferrer(appSettings);

        // A non-empty stored referrer becomes the reporting user id before the categories are
        // saved.
        if (!TextUtils.isEmpty(referrer)) {
            reportingManager.setUserId(referrer);
        }

        if (!currentFeeds.isEmpty() && !areAllNew(currentFeeds, feeds)) {
            for (int i = 0; i < feeds.size(); i++) {
                // Membership here uses Category equality, while areAllNew compares ids.
                if (feeds.get(i).isAlwaysShown() && !currentFeeds.contains(feeds.get(i))) {
                    currentFeeds.add(feeds.get(i));
                    // The categories are saved after each addition, so the store is written once
                    // per added category.
                    reportingManager.setCategories(currentFeeds);
                }
            }
        } else {
            // Reached when nothing is stored yet or when no stored id appears in the fetched list;
            // existing categories are kept and the fetched ones appended after them.
            currentFeeds.addAll(feeds);
            reportingManager.setCategories(currentFeeds);
        }

        // With a report pending, the categories are saved again. A forced refresh, or
        // notifications not enabled by the user, sends both reports; otherwise notifications are
        // only switched on.
        if (reportingManager.isReportPending()) {
            reportingManager.setCategories(currentFeeds);
            if (forceRefresh || !appSettings.isNotificationsEnabledByUser()) {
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
     * Returns true when no stored category id occurs among the fetched ids. Example: stored ids
     * [1,2], fetched [3]: both miss, count 2 equals size 2, true. Fetched [2,3]: count 1, false.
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
        CategorySettings reportingManager = ReaderApplication.readerComponent.getReportingManager();
        // Exactly one fetched category sends a new user straight home; any other count, including
        // zero, opens onboarding.
        boolean bothFeedAndNotification = configs.size() == 1;
        // On the first launch the notification setting is seeded once from the config default; the
        // flag is then cleared, so later launches skip this step.
        if (splashPrefs.isAppFirstLaunch()) {
            reportingManager.setNotificationsEnabled(notificationEnabled);
            splashPrefs.setAppFirstLaunch(false);
        }

        // New users are routed to a screen without merging; only returning users reach
        // mergeConfigs.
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
            mergeConfigs(configs);
        }
    }

    @Override
    public void start(boolean forceRefresh) {
        // Kept on the instance so mergeConfigs can still see it when the configs arrive later.
        this.forceRefresh = forceRefresh;
        startSplashFlow();
    }

    private void startSplashFlow() {
        Timber.i("startSplashFlow() called");
        executor.execute(() -> {
            if (view != null) {
                view.showLoading();
            }
        });
        // The connectivity check runs on the caller's thread; only the view updates are posted.
        if (networkManager.isNetworkAvailable()) {
            executor.execute(() -> {
                if (view != null) {
                    view.onNetworkAvailable();
                }
            });
        } else {
            Timber.i("startSplashFlow: network is not available");
            executor.execute(() -> {
                if (view != null) {
                    view.onNetworkUnavailable();
                    // The retry action reruns the whole flow, showing loading again and repeating
                    // the connectivity check.
                    view.showErrorDialog(
                            resources.getErrorMessage(),
                            resources.getNoConnectionMessage(),
                            resources.getTryAgainMessage(),
                            this::startSplashFlow
                    );
                }
            });
        }
    }

}
