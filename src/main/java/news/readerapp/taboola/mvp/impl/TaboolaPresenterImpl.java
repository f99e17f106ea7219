/*
 * Loads a section's widget. loadWidget remembers the section and puts the view in its visible,
 * loading state. When the network is up, prepareTaboolaData builds the widget arguments from the
 * remote config: the page url from the app config, publisher and mode from the feed config, and a
 * placement id looked up by the preferred placement name and the section. Offline, it shows a
 * no-connection error; any missing piece shows a generic error, each with the try-again label.
 * Tracking calls go straight to the analytics tracker, and perform() detaches the view.
 */
package news.readerapp.taboola.mvp.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import news.readerapp.R;
import news.readerapp.analytics.AnalyticsTracker;
import news.readerapp.resources.ResourceProvider;
import news.readerapp.data.config.model.RemoteConfig;
import news.readerapp.data.config.model.TaboolaFeedConfig;
import news.readerapp.network.NetworkManager;
import news.readerapp.taboola.mvp.TaboolaPresenter;
import news.readerapp.taboola.mvp.TaboolaView;
import util.log.Logger;

public class TaboolaPresenterImpl implements TaboolaPresenter {
    private TaboolaView view;
    private NetworkManager networkMonitor;
    private ResourceProvider resources;
    private RemoteConfig remoteConfig;
    private AnalyticsTracker analytics;
    /**
     * Set on each loadWidget call, even after perform(), and read by prepareTaboolaData for the
     * placement lookup.
     */
    private String section;

    public TaboolaPresenterImpl(@NonNull TaboolaView view,
                                @NonNull NetworkManager networkMonitor,
                                @NonNull ResourceProvider resources,
                                @NonNull RemoteConfig remoteConfig,
                                @NonNull AnalyticsTracker analytics) {
        this.view = view;
        this.networkMonitor = networkMonitor;
        this.resources = resources;
        this.remoteConfig = remoteConfig;
        this.analytics = analytics;
    }

    @Override
    public void loadWidget(String section) {
        this.section = section;

        if (view != null) {
            // Loading and visibility are switched on before the network check, so they apply to
            // both the widget path and the error paths.
            view.setLoading(true);
            view.setVisible(true);

            boolean isNetworkAvailable = networkMonitor.isNetworkAvailable();

            if (isNetworkAvailable) {
                prepareTaboolaData();
            } else {
                view.showError(resources.getNoConnectionMessage(), resources.getTryAgainMessage());
            }
        }
    }

    @Override
    public void trackClick(@NonNull String id) {
        // Clicks are reported through the tracker's feed-scroll event with the given id.
        analytics.trackFeedScroll(id);
    }

    @Override
    public void trackEvent(@NonNull String title, @NonNull String label, boolean isSponsored) {
        // Forwards the title, label and sponsored flag to the story-click event.
        analytics.trackStoryClick(title, label, isSponsored);
    }

    @Override
    public void perform() {
        // After this, loadWidget calls only store the section and touch no UI.
        this.view = null;
    }

    /**
     * There are three failure cases. A missing url, feed config or placement shows a generic
     * retryable error.
     */
    private void prepareTaboolaData() {
        if (view != null) {
            String url = remoteConfig.getAppConfig().getClassicFragmentPageUrl();

            // TextUtils.isEmpty treats a null url the same as an empty one.
            if (!TextUtils.isEmpty(url)) {
                TaboolaFeedConfig taboolaFeedConfig = remoteConfig.getFeedConfig().getTaboolaFeedConfig();

                if (taboolaFeedConfig != null) {
                    String placementName = taboolaFeedConfig.getPreferredPlacementName();
                    // The placement id depends on both the preferred placement name and the
                    // section set by loadWidget; an empty or null id goes to the error branch.
                    String placementId = remoteConfig.getContentConfig().getCategorizedPlacementName(placementName, section);

                    if (!TextUtils.isEmpty(placementId)) {
                        view.prepareWidget();
                        view.loadTaboolaWidget(taboolaFeedConfig.getPublisher(), taboolaFeedConfig.getMode(), url, placementId);
                    } else {
                        // Each failure logs which piece was missing, while the user sees the same
                        // generic message.
                        Logger.warning("prepareDataForTaboolaWeb: failed to init widget, placement is missing");
                        view.showError(resources.getString(R.string.error_something_went_wrong), resources.getTryAgainMessage());
                    }
                } else {
                    Logger.warning("prepareDataForTaboolaWeb: failed to init widget, taboola feed config is missing");
                    view.showError(resources.getString(R.string.error_something_went_wrong), resources.getTryAgainMessage());
                }
            } else {
                Logger.warning("prepareDataForTaboolaWeb: failed to init widget, url is missing");
                view.showError(resources.getString(R.string.error_something_went_wrong), resources.getTryAgainMessage());
            }
        }
    }
}
