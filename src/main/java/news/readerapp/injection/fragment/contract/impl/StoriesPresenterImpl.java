/*
 * Decides what the stories view shows for a category: it checks connectivity, reads the page URL,
 * feed config and placement from the remote config, then either starts the stories widget with
 * loading shown or reports an error with a retry hint. A separate path, showStories, loads a fixed
 * stories feed for a few known publishers once enableStories has been called. The view is held
 * until perform() clears it; loadCategory and loadStories skip work once it is null, while refresh
 * and showStories expect it still attached.
 */
package news.readerapp.injection.fragment.contract.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;

import timber.log.Timber;
import news.readerapp.R;
import news.readerapp.analytics.AnalyticsTracker;
import news.readerapp.resources.ResourceProvider;
import news.readerapp.data.config.model.RemoteConfig;
import news.readerapp.data.config.model.TaboolaFeedConfig;
import news.readerapp.injection.fragment.contract.StoriesPresenter;
import news.readerapp.injection.fragment.contract.StoriesView;
import news.readerapp.network.NetworkManager;

public class StoriesPresenterImpl implements StoriesPresenter {
    /**
     * Set to null by perform(); loadCategory and loadStories test it before use.
     */
    private StoriesView view;
    /**
     * Gate for showStories; only enableStories sets it, and no method here resets it.
     */
    private boolean storiesEnabled = false;
    /**
     * Stored by loadCategory before any view check, and read by loadStories to resolve the
     * categorized placement.
     */
    private String categoryId;

    private NetworkManager networkState;
    private RemoteConfig configProvider;
    private AnalyticsTracker analyticsTracker;
    private ResourceProvider resourceProvider;

    public StoriesPresenterImpl(@NonNull StoriesView view,
                                @NonNull NetworkManager networkState,
                                @NonNull ResourceProvider resourceProvider,
                                @NonNull RemoteConfig configProvider,
                                @NonNull AnalyticsTracker analyticsTracker) {
        this.view = view;
        this.networkState = networkState;
        this.resourceProvider = resourceProvider;
        this.configProvider = configProvider;
        this.analyticsTracker = analyticsTracker;
    }

    /**
     * Called only from loadCategory after connectivity is confirmed, so categoryId already holds
     * the requested category.
     */
    private void loadStories() {
        if (view == null) return;

        String pageUrl = configProvider.getAppConfig().getClassicFragmentPageUrl();
        // Without a page URL the widget is not loaded. The generic error with a retry hint is shown
        // instead.
        if (TextUtils.isEmpty(pageUrl)) {
            view.showError(resourceProvider.getString(R.string.error_something_went_wrong),
                    resourceProvider.getTryAgainMessage());

            return;
        }

        // A missing feed config gets the same generic error as an empty page URL.
        TaboolaFeedConfig taboolaStoryConfig = configProvider.getFeedConfig().getTaboolaFeedConfig();
        if (taboolaStoryConfig != null) {
            String placement = taboolaStoryConfig.getPreferredPlacementName();

            // The preferred placement name is resolved against the current category, so one feed
            // config can yield a different placement per category.
            String placementId = configProvider.getContentConfig().getCategorizedPlacementName(placement, categoryId);
            // An empty placement ends the load with no error and no loading indicator.
            if (!TextUtils.isEmpty(placementId)) {
                // Loading is shown and the view enabled before the widget is requested.
                view.showLoading();
                view.setEnabled(true);

                HashMap<String, String> extraProperties = taboolaStoryConfig.getExtraProperties();
                // Horizontal scrolling is requested on every widget load by adding this flag to
                // the config's extra properties map before it is passed on.
                extraProperties.put("enableHorizontalScroll", "true");

                view.showStoriesWidget(taboolaStoryConfig.getPublisher(),
                        taboolaStoryConfig.getMode(),
                        pageUrl, placementId, taboolaStoryConfig.getPageType(),
                        taboolaStoryConfig.getTargetType(), extraProperties);
            }
        } else {
            view.showError(resourceProvider.getString(R.string.error_something_went_wrong),
                    resourceProvider.getTryAgainMessage());
        }
    }

    @Override
    public void onStoryClick(@NonNull String storyId) {
        // Only the story ID is passed on, to trackFeedScroll.
        analyticsTracker.trackFeedScroll(storyId);
    }

    @Override
    public void perform() {
        // Detaches the view; later loadCategory calls do nothing, and refresh or showStories must
        // not follow, as they use the view without a null check.
        view = null;
    }

    @Override
    public void loadCategory(String categoryId) {
        this.categoryId = categoryId;

        StoriesView localView = view;
        if (localView != null) {
            // Visibility and the refresh indicator are set before the network check, so an offline
            // error appears with the indicator already on.
            localView.setStoriesVisible(true);
            view.setRefreshing(true);

            if (networkState.isNetworkAvailable()) {
                loadStories();
            } else {
                // Offline, loadStories never runs, so the remote config is not read at all.
                view.showError(resourceProvider.getNoConnectionMessage(),
                        resourceProvider.getTryAgainMessage());
            }

        }
    }

    @Override
    public void trackStoryView(@NonNull String storyId,
                               @NonNull String title,
                               boolean isPaid) {
        // Title and paid flag go to trackStoryClick each time a story is viewed.
        analyticsTracker.trackStoryClick(storyId, title, isPaid);
    }

    @Override
    public void refresh() {
        // Only hides the loading view; no reload is started here.
        view.hideLoading();
    }

    @Override
    public void enableStories() {
        this.storiesEnabled = true;
    }

    @Override
    public void showStories() {

        // enableStories must have been called first; otherwise only a warning is logged.
        if (storiesEnabled) {
            String publisherId = configProvider.getAppConfig().getPublisher();
            // Switching on a null publisher ID throws NullPointerException. The three recognized
            // IDs share feed name, page URL, mode, page type and extra option and differ only in
            // the placement argument; any other ID only logs a warning.
            switch (publisherId) {
                case "newsplace-mexico-feed":
                    view.showStoriesFeed(publisherId, "organic-stories-topics-vertical",
                            "https://blog.example", "stories-prod",
                            "article",
                            "2|4296|5835",
                            "no");
                    break;

                case "newsplace-france-feed":
                    view.showStoriesFeed(publisherId, "organic-stories-topics-vertical",
                            "https://blog.example", "stories-prod",
                            "article",
                            "2|4306|5849",
                            "no");
                    break;

                case "taboola-israeli-ecn":
                    view.showStoriesFeed(publisherId, "organic-stories-topics-vertical",
                            "https://blog.example", "stories-prod",
                            "article",
                            "2|4294|5833",
                            "no");
                    break;

                default:
                    Timber.w("Trying to show stories with unsupported publisher");
                    break;

            }

        } else {
            Timber.w("failed to show stories. You need to call enable stories before calling showStories");
        }


    }

}
