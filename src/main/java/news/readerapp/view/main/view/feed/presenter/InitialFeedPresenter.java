/*
 * Feed presenter whose first fetch requests five placements at once: two top-stories groups, top
 * sponsored, sponsored and content. The first four are flattened into the opening list, and the
 * content placement is cached for the first content load. Later refresh calls prefer sponsored
 * batches until that cap is reached, then content. As in the content presenter, a stale tab forces
 * a reload and every successful batch saves its timestamp under the tab key. Attribution and
 * native listener calls go straight to NativeAdManager.
 */
package news.readerapp.view.main.view.feed.presenter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.cyratra.android.listeners.TBLNativeListener;
import com.cyratra.android.tblnative.TBLPlacement;
import com.cyratra.android.tblnative.TBLRecommendationItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;
import news.readerapp.R;
import news.readerapp.analytics.AnalyticsTracker;
import news.readerapp.data.config.model.FeedConfig;
import news.readerapp.data.config.model.RemoteConfig;
import news.readerapp.nativeads.NativeAdManager;
import news.readerapp.di.prefs.PreferencesStore;
import news.readerapp.resources.ResourceProvider;
import news.readerapp.network.NetworkManager;
import news.readerapp.utils.PairCompat;
import news.readerapp.view.main.view.feed.FeedView;
import news.readerapp.view.main.view.feed.state.LongArticle;
import news.readerapp.view.main.view.feed.state.SponsoredLongArticle;
import news.readerapp.view.main.view.feed.state.SponsoredShortArticle;

public class InitialFeedPresenter extends BaseFeedPresenter {

    public InitialFeedPresenter(@NonNull FeedView view,
                                @NonNull NetworkManager connectivity,
                                @NonNull NativeAdManager nativeAdManager,
                                @NonNull ResourceProvider resources,
                                @NonNull AnalyticsTracker analytics,
                                @NonNull PreferencesStore preferences,
                                @NonNull RemoteConfig configManager, @NonNull String categoryId) {
        super(view, connectivity, nativeAdManager, resources, analytics, preferences, configManager, categoryId);
    }

    /**
     * List order: top stories 1 as LongArticle, top sponsored as SponsoredLongArticle, top stories
     * 2 as LongArticle, then sponsored as SponsoredShortArticle; sizes 2, 1, 2 and 3 give eight
     * entries with the three sponsored short items last.
     */
    private List<Object> toInitialItems(@NonNull List<TBLRecommendationItem> topStories1Items,
                                        @NonNull List<TBLRecommendationItem> topSponsoredItems,
                                        @NonNull List<TBLRecommendationItem> topStories2Items,
                                        @NonNull List<TBLRecommendationItem> sponsoredItems) {
        int initialSize = topStories1Items.size() + topSponsoredItems.size() + topStories2Items.size();
        List<Object> initialItems = new ArrayList<>(initialSize);


        for (TBLRecommendationItem item : topStories1Items) {
            initialItems.add(new LongArticle(item));
        }

        for (TBLRecommendationItem item : topSponsoredItems) {
            initialItems.add(new SponsoredLongArticle(item));
        }

        for (TBLRecommendationItem item : topStories2Items) {
            initialItems.add(new LongArticle(item));
        }

        for (TBLRecommendationItem item : sponsoredItems) {
            initialItems.add(new SponsoredShortArticle(item));
        }

        return initialItems;
    }

    @Override
    protected void chooseContentTypeAndLoad() {
        // Sponsored-first order: sponsored while below its cap, then content; the last branch only
        // logs a Throwable and loads nothing.
        if (contentExhausted && sponsoredExhausted) {
            showNoContent();
        } else if (sponsoredBatches < maxSponsoredBatches) {
            loadSponsoredContent();
        } else if (contentBatches < maxContentBatches) {
            loadContent();
        } else {
            Timber.e(
                    new Throwable(
                            "chooseContentTypeAndLoad: both trending and sponsored streaks are equal to or greater than max batches per section allowed"
                    )
            );
        }
    }

    @Override
    protected void fetchContent(@NonNull String categoryId, boolean force) {
        Timber.d("fetchInitialContent() called");
        if (view == null) {
            return;
        }

        PairCompat<String, String> mainFeedTopStories1Placement = new PairCompat<>("main_feed_top_stories_1", categoryId);
        PairCompat<String, String> mainFeedTopSponsoredPlacement = new PairCompat<>("main_feed_top_sponsored", categoryId);
        PairCompat<String, String> mainFeedTopStories2Placement = new PairCompat<>("main_feed_top_stories_2", categoryId);
        PairCompat<String, String> mainFeedSponsoredPlacement = new PairCompat<>("main_feed_sponsored", categoryId);
        PairCompat<String, String> mainFeedContentPlacement = new PairCompat<>("main_feed_content", categoryId);

        // Placement, batch size and image size lists are aligned by index 0 to 4, and onBatch
        // reads results by the same indexes, so reordering one list means reordering all of them
        // and those reads.
        List<PairCompat<String, String>> placements = new ArrayList<>();
        placements.add(mainFeedTopStories1Placement);
        placements.add(mainFeedTopSponsoredPlacement);
        placements.add(mainFeedTopStories2Placement);
        placements.add(mainFeedSponsoredPlacement);
        placements.add(mainFeedContentPlacement);

        FeedConfig config = configManager.getFeedConfig();

        List<Integer> batchSizes = new ArrayList<>();
        batchSizes.add(config.getMainFeedTopStories1BatchSize());
        batchSizes.add(config.getMainFeedTopSponsoredBatchSize());
        batchSizes.add(config.getMainFeedTopStories2BatchSize());
        batchSizes.add(config.getMainFeedSponsoredBatchSize());
        batchSizes.add(config.getMainFeedTrendingBatchSize());


        int width = resources.getScreenSize().first;
        // Every placement asks for images at half the screen width in height, for example 1080
        // wide gives 540.
        int height = (int) (0.5 * width);

        PairCompat<Integer, Integer> widthHeightTopStories1Placement = new PairCompat<>(width, height);
        PairCompat<Integer, Integer> widthHeightTopSponsoredPlacement = new PairCompat<>(width, height);
        PairCompat<Integer, Integer> widthHeightTopStories2Placement = new PairCompat<>(width, height);
        PairCompat<Integer, Integer> widthHeightSponsoredPlacement = new PairCompat<>(width, height);
        PairCompat<Integer, Integer> widthHeightContentPlacement = new PairCompat<>(width, height);

        List<PairCompat<Integer, Integer>> widthHeightPairs = new ArrayList<>();

        widthHeightPairs.add(widthHeightTopStories1Placement);
        widthHeightPairs.add(widthHeightTopSponsoredPlacement);
        widthHeightPairs.add(widthHeightTopStories2Placement);
        widthHeightPairs.add(widthHeightSponsoredPlacement);
        widthHeightPairs.add(widthHeightContentPlacement);


        // Force a reload when the tab was refreshed longer ago than the auto-refresh interval
        long currentTime = System.currentTimeMillis();
        long tabLastRefresh = preferences.getStoredLong(categoryKey);
        // Elapsed milliseconds since the last stored batch timestamp; going over the configured
        // interval turns a false force into true.
        if(currentTime - tabLastRefresh > config.getFeedContentAutoRefreshTime()){
            force = true;
        }

        contentRepository.fetchPlacementBatch(
                placements,
                batchSizes,
                force,
                widthHeightPairs,
                new NativeAdManager.BatchCallback() {
                    @Override
                    public void onError(Throwable e) {
                        Timber.i("onContentFailed() called : %s", e.getMessage());
                        Timber.e(e);
                        onFetchError(resources.getString(R.string.error_get_content));
                    }

                    @Override
                    public void onBatch(List<Map<String, TBLPlacement>> placements, long timestamp) {
                        // Saved before building items, so the next fetchContent measures staleness
                        // from this response.
                        preferences.setStoredLong(categoryKey,timestamp);
                        List<TBLRecommendationItem> topStories1Items = placements.get(0).values().iterator().next().getItems();
                        List<TBLRecommendationItem> topSponsoredItems = placements.get(1).values().iterator().next().getItems();
                        List<TBLRecommendationItem> topStories2Items = placements.get(2).values().iterator().next().getItems();
                        List<TBLRecommendationItem> sponsoredItems = placements.get(3).values().iterator().next().getItems();
                        // Only the content placement is kept whole, to be shown by the first
                        // loadContent without a fetch.
                        TBLPlacement contentPlacement = placements.get(4).values().iterator().next();
                        List<Object> initialItems = toInitialItems(topStories1Items, topSponsoredItems, topStories2Items, sponsoredItems);
                        // The opening list counts as one sponsored batch when any of the four
                        // groups had items, even if every item came from the top-stories groups.
                        if (!initialItems.isEmpty()) {
                            sponsoredBatches++;
                        }
                        // Sponsored is passed as null, so the first sponsored load fetches afresh;
                        // an empty opening list makes onInitialFetchSuccessful mark content
                        // exhausted and load sponsored.
                        onInitialFetchSuccessful(initialItems, contentPlacement, null);
                    }
                });
    }

    @Override
    protected void showNoContent() {
        if (view != null) {
            view.showEmptyState();
            view.setProgressVisibility(View.VISIBLE, View.GONE);
            view.setRefreshing(false);
            view.setItems(new ArrayList<>());
        }
    }

    @Override
    public void perform() {
        super.perform();
        // The listener is cleared only when the manager reports a native unit.
        if (contentRepository.getNativeUnit() != null) {
            setNativeListener(null);
        }
    }

    @Override
    public void setContext(Context context) {
        // Passes the context to the manager's attribution handling; the presenter keeps no
        // reference to it.
        contentRepository.handleAttribution(context);
    }

    @Override
    public void setNativeListener(TBLNativeListener listener) {
        contentRepository.setNativeListener(listener);
    }
}
