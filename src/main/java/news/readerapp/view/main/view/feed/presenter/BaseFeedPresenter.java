/*
 * Drives a paged news feed that alternates between two placement streams, content and sponsored,
 * fetched through NativeAdManager and pushed to a FeedView. Subclasses do the first combined fetch
 * in fetchContent and pass the result to onInitialFetchSuccessful, which may cache one placement
 * per stream; later refresh calls let chooseContentTypeAndLoad pick the next stream. The batch
 * counters, exhausted flags and cached placements are shared state: when one stream returns an
 * empty placement the other is tried, and only when both are empty is showNoContent called.
 * perform detaches the view, after which callbacks skip their view updates.
 */
package news.readerapp.view.main.view.feed.presenter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import com.cyratra.android.tblnative.TBLPlacement;
import com.cyratra.android.tblnative.TBLRecommendationItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import timber.log.Timber;
import news.readerapp.R;
import news.readerapp.analytics.AnalyticsTracker;
import news.readerapp.data.config.model.FeedConfig;
import news.readerapp.data.config.model.RemoteConfig;
import news.readerapp.nativeads.NativeAdManager;
import news.readerapp.di.prefs.PreferencesStore;
import news.readerapp.resources.ResourceProvider;
import news.readerapp.network.NetworkManager;
import news.readerapp.view.main.view.feed.FeedPresenter;
import news.readerapp.view.main.view.feed.FeedView;
import news.readerapp.view.main.view.feed.state.LongArticle;
import news.readerapp.view.main.view.feed.state.ShortArticle;
import news.readerapp.view.main.view.feed.state.SponsoredShortArticle;

public abstract class BaseFeedPresenter implements FeedPresenter {


    @NonNull
    protected NetworkManager connectivity;
    @NonNull
    protected NativeAdManager contentRepository;
    @NonNull
    protected ResourceProvider resources;
    @NonNull
    protected AnalyticsTracker analytics;
    @NonNull
    protected PreferencesStore preferences;
    @NonNull
    protected RemoteConfig configManager;
    @Nullable
    protected FeedConfig config;

    @Nullable
    protected FeedView view;

    /**
     * Batches shown per stream in the current ratio cycle; updateContent zeroes both, and refresh
     * zeroes both once each has reached its cap.
     */
    protected int contentBatches = 0;
    protected int sponsoredBatches = 0;
    protected int maxSponsoredBatches;
    protected int maxContentBatches;
    /**
     * Set when the last fetch of a stream came back empty and cleared by the next non-empty one;
     * both true means there is nothing left to show.
     */
    protected boolean contentExhausted = false;
    protected boolean sponsoredExhausted = false;

    /**
     * Placements taken from the initial batch fetch so that the first load of that stream needs no
     * network call; each is set to null once used.
     */
    private TBLPlacement sponsoredPlacement;
    private TBLPlacement contentPlacement;
    /**
     * Preference key for this tab's last refresh time, built from the category id, for example "7"
     * gives "main_category_tab_7".
     */
    protected String categoryKey;
    protected String categoryId;

    BaseFeedPresenter(@NonNull FeedView view,
                      @NonNull NetworkManager connectivity,
                      @NonNull NativeAdManager contentRepository,
                      @NonNull ResourceProvider resources,
                      @NonNull AnalyticsTracker analytics,
                      @NonNull PreferencesStore preferences,
                      @NonNull RemoteConfig configManager, @NonNull String categoryId) {
        this.view = view;
        this.connectivity = connectivity;
        this.contentRepository = contentRepository;
        this.resources = resources;
        this.analytics = analytics;
        this.preferences = preferences;
        this.configManager = configManager;
        this.config = configManager.getFeedConfig();
        this.categoryId=categoryId;
        this.categoryKey="main_category_tab_"+categoryId;
        // Element 0 of the remote ratio caps sponsored batches and element 1 caps content batches
        // within one cycle.
        int[] batchRatio = config.getMainFeedSponsoredBatchRatio();
        maxSponsoredBatches = batchRatio[0];
        maxContentBatches = batchRatio[1];
    }

    protected abstract void showNoContent();

    // Picks a random index within the last third of a batch of the given size.
    protected int pickSponsoredPosition(int size) {
        // Worked example: size 10 gives thirdEnd 9, start round(6.0) = 6 and choices 3, so the
        // result is 6, 7 or 8; size 4 gives 2. For sizes 1 to 3, choices is 0 and the start index
        // (0, 1, 1) is returned without a random draw, and the result is always below size.
        int thirdEnd = size - 1;
        int firstThird = (int) Math.round(thirdEnd * 2.0 / 3.0);
        int choices = thirdEnd / 3;
        int rand = choices <= 0 ? 0 : new Random().nextInt(choices);
        return firstThird + rand;
    }

    protected void loadSponsoredContent() {
        // A cached placement is shown once and then cleared, so the next call goes to the network.
        if (sponsoredPlacement != null) {
            appendSponsoredPlacement(sponsoredPlacement);
            sponsoredPlacement = null;
        } else if (config != null) {
            // Failures go through onFetchError, which shows either the offline message or this
            // text.
            contentRepository.fetchSinglePlacement("main_feed_sponsored", categoryId, config.getMainFeedSponsoredBatchSize(), new NativeAdManager.SinglePlacementCallback() {
                @Override
                public void onError(Throwable e) {
                    Timber.i("onContentFailed() called : %s", e.getMessage());
                    Timber.e(e);
                    onFetchError(resources.getString(R.string.error_get_more_content));
                }

                @Override
                public void onPlacement(TBLPlacement placement, long timePassed) {
                    appendSponsoredPlacement(placement);
                }
            });
        }
    }

    protected void loadContent() {
        // Same cache-then-fetch pattern as loadSponsoredContent, but failures are handled inline
        // without the connectivity check.
        if (contentPlacement != null) {
            showContentPlacement(contentPlacement);
            contentPlacement = null;
        } else if (config != null) {
            contentRepository.fetchSinglePlacement("main_feed_content", categoryId, config.getMainFeedTrendingBatchSize(), new NativeAdManager.SinglePlacementCallback() {
                @Override
                public void onError(Throwable e) {
                    Timber.i("onContentFailed() called : %s", e.getMessage());
                    Timber.e(e);
                    if (view != null) {
                        view.setRefreshing(false);
                        view.showError(resources.getString(R.string.error_get_more_content));
                    }
                }

                @Override
                public void onPlacement(@Nullable TBLPlacement placement, long timePassed) {
                    showContentPlacement(placement);
                }
            });
            // Counted in analytics when the request is issued, not when it succeeds.
            analytics.trackGetMoreContent("main_feed_content");
        }
    }

    protected abstract void chooseContentTypeAndLoad();

    protected void onFetchError(String message) {
        // Both branches reset progress and spinner the same way; they differ only in which message
        // is shown.
        if (!connectivity.isConnected()) {
            Timber.d("onFetchError: network is not available");
            if (view != null) {
                view.setProgressVisibility(View.VISIBLE, View.GONE);
                view.setRefreshing(false);
                view.showError(resources.getNoConnectionMessage());
            }
        } else {
            Timber.d("onFetchError: %s", message);
            if (view != null) {
                view.setProgressVisibility(View.VISIBLE, View.GONE);
                view.setRefreshing(false);
                view.showError(message);
            }
        }
    }

    protected void onInitialFetchSuccessful(@NonNull @Size(min = 0) List<Object> items,
                                            @Nullable TBLPlacement contentPlacement,
                                            @Nullable TBLPlacement sponsoredPlacement) {
        Timber.i("onInitialFetchSuccessful");
        // Stored before the view check, so the cached placements are kept even if the view has
        // already been detached.
        this.contentPlacement = contentPlacement;
        this.sponsoredPlacement = sponsoredPlacement;
        if (view == null) {
            return;
        }
        view.setRefreshing(false);
        view.clearItems();
        view.setProgressVisibility(View.VISIBLE, View.GONE);
        // An empty first batch marks content exhausted and falls straight to the sponsored stream,
        // which uses the cached sponsored placement if one was passed.
        if (!items.isEmpty()) {
            contentExhausted = false;
            view.appendItems(items);
        } else {
            contentExhausted = true;
            analytics.trackTrcNoContent("main_feed_content", true);
            loadSponsoredContent();
        }
    }

    /**
     * Non-empty placements become SponsoredShortArticle items and count as one sponsored batch; an
     * empty one marks the stream exhausted and tries content unless content is exhausted too.
     */
    protected void appendSponsoredPlacement(TBLPlacement placement) {
        if (!placement.getItems().isEmpty()) {
            placement.prefetchThumbnails();

            List<Object> items = new ArrayList<>(placement.getItems().size());
            for (TBLRecommendationItem item : placement.getItems()) {
                items.add(new SponsoredShortArticle(item));
            }

            sponsoredExhausted = false;
            sponsoredBatches++;
            if (view != null) {
                view.setRefreshing(false);
                view.setItems(items);
            }
        } else {
            sponsoredExhausted = true;
            analytics.trackTrcNoContent("main_feed_sponsored", false);

            // contentExhausted here reflects the last content attempt; while content still had
            // items the feed falls back to loading content.
            if (contentExhausted && sponsoredExhausted) {
                showNoContent();
            } else {
                loadContent();
            }
        }
    }

    private void showContentPlacement(TBLPlacement placement) {
        if (!placement.getItems().isEmpty()) {
            placement.prefetchThumbnails();

            List<TBLRecommendationItem> contentItems = placement.getItems();
            List<Object> items = new ArrayList<>(contentItems.size());

            // Exactly one item, at the index from pickSponsoredPosition, is wrapped as a
            // LongArticle and every other one as a ShortArticle.
            int sponsoredPosition = pickSponsoredPosition(contentItems.size());

            for (int i = 0; i < contentItems.size(); i++) {
                TBLRecommendationItem item = contentItems.get(i);
                if (i == sponsoredPosition) {
                    items.add(new LongArticle(item));
                } else {
                    items.add(new ShortArticle(item));
                }
            }

            contentBatches++;
            contentExhausted = false;
            if (view != null) {
                view.setRefreshing(false);
                view.setItems(items);
            }
        } else {
            contentExhausted = true;
            analytics.trackTrcNoContent("main_feed_content", false);

            // contentExhausted was just set, so the choice depends only on whether the sponsored
            // stream was already empty.
            if (contentExhausted && sponsoredExhausted) {
                showNoContent();
            } else {
                loadSponsoredContent();
            }
        }
    }

    protected abstract void fetchContent(@NonNull String categoryId, boolean refresh);

    @Override
    public void refresh() {
        if (view == null) {
            return;
        }
        // Counters reset only after both streams hit their caps, starting a new cycle; with ratio
        // {1, 3} a cycle is one sponsored and three content batches, in the order the subclass
        // prefers.
        if (sponsoredBatches >= maxSponsoredBatches &&
                contentBatches >= maxContentBatches) {
            contentBatches = 0;
            sponsoredBatches = 0;
        }
        if (connectivity.isConnected()) {
            chooseContentTypeAndLoad();
        } else {
            view.showError(resources.getNoConnectionMessage());
        }
    }

    @Override
    public void showError(String message) {
        // Only forwards the message to analytics as a feed-scroll event; the view is not touched.
        analytics.trackFeedScroll(message);
    }

    @Override
    public void perform() {
        // Afterwards every callback that checks the view skips its UI work, though counters, flags
        // and analytics still update.
        view = null;
    }

    @Override
    public void onCreate() {
        updateContent(false);
    }


    @Override
    public void updateContent(boolean force) {
        Timber.i("triggerContentUpdate() called");
        if (view == null) {
            return;
        }
        view.setRefreshing(true);
        // Counters restart here so the first batches after a reload begin a fresh ratio cycle.
        contentBatches = 0;
        sponsoredBatches = 0;
        if (connectivity.isConnected()) {
            fetchContent(categoryId, force);
        } else {
            Timber.i("triggerContentUpdate: network is not available");
            view.setRefreshing(false);
            // Offline: the spinner stops and progress is shown together with the no-connection
            // message, with no fetch attempted.
            view.showProgress();
            view.showError(resources.getNoConnectionMessage());
        }
    }
}
