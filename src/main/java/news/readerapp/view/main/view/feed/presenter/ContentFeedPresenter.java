/*
 * Feed presenter whose first fetch requests the content and sponsored placements together, and
 * whose later loads prefer content until its cap is reached, then sponsored. fetchContent builds
 * index-aligned lists of placement names, batch sizes and image sizes, forces a reload when the
 * tab is stale, and in onBatch saves the refresh time and caches only the sponsored placement. The
 * first content item is shown large and the rest small. Attribution and native listener calls go
 * straight to NativeAdManager.
 */
package news.readerapp.view.main.view.feed.presenter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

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
import news.readerapp.view.main.view.feed.state.ShortArticle;

public class ContentFeedPresenter extends BaseFeedPresenter {

    public ContentFeedPresenter(@NonNull FeedView view,
                                @NonNull NetworkManager connectivity,
                                @NonNull NativeAdManager nativeAdManager,
                                @NonNull ResourceProvider resources,
                                @NonNull AnalyticsTracker analytics,
                                @NonNull PreferencesStore preferences,
                                @NonNull RemoteConfig configManager,
                                @NonNull String categoryId) {
        super(view, connectivity, nativeAdManager, resources, analytics, preferences, configManager, categoryId);
    }

    @NonNull
    @Size(min = 0)
    private List<Object> toContentItems(@NonNull @Size(min = 0) List<TBLRecommendationItem> contentItems) {
        List<Object> initialItems = new ArrayList<>(contentItems.size());

        if (contentItems.isEmpty()) {
            return initialItems;
        }

        initialItems.add(new LongArticle(contentItems.get(0)));

        for (int i = 1; i < contentItems.size(); i++) {
            initialItems.add(new ShortArticle(contentItems.get(i)));
        }

        return initialItems;
    }

    @Override
    protected void chooseContentTypeAndLoad() {

        // Content-first order: content while below its cap, then sponsored; the last branch only
        // logs a Throwable and loads nothing.
        if (contentExhausted && sponsoredExhausted) {
            showNoContent();
        } else if (contentBatches < maxContentBatches) {
            loadContent();
        } else if (sponsoredBatches < maxSponsoredBatches) {
            loadSponsoredContent();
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
        Timber.d("fetchContent() called");
        if (view == null) {
            return;
        }

        PairCompat<String, String> mainFeedContentPlacement = new PairCompat<>("main_feed_content", categoryId);
        PairCompat<String, String> mainFeedSponsoredPlacement = new PairCompat<>("main_feed_sponsored", categoryId);

        // The three lists are matched by index, 0 for content and 1 for sponsored, and onBatch
        // reads its results by the same indexes, so all of them must change together.
        List<PairCompat<String, String>> placements = new ArrayList<>();
        placements.add(mainFeedContentPlacement);
        placements.add(mainFeedSponsoredPlacement);

        FeedConfig config = configManager.getFeedConfig();

        List<Integer> batchSizes = new ArrayList<>();
        batchSizes.add(config.getMainFeedTrendingBatchSize());
        batchSizes.add(config.getMainFeedSponsoredBatchSize());

        int width = resources.getScreenSize().first;
        // Images are requested at half the screen width in height, for example 1080 wide gives
        // 540.
        int height = (int) (0.5 * width);

        PairCompat<Integer, Integer> widthHeightContentPlacement = new PairCompat<>(width, height);
        PairCompat<Integer, Integer> widthHeightSponsoredPlacement = new PairCompat<>(width, height);

        List<PairCompat<Integer, Integer>> widthHeightPairs = new ArrayList<>();
        widthHeightPairs.add(widthHeightContentPlacement);
        widthHeightPairs.add(widthHeightSponsoredPlacement);

        // Force a reload when the tab was refreshed longer ago than the auto-refresh interval
        long currentTime = System.currentTimeMillis();
        long tabLastRefresh = preferences.getStoredLong(categoryKey);
        // Elapsed milliseconds since the timestamp onBatch last stored; going over the configured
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
                        // Saved on every successful batch, so the next fetchContent measures
                        // staleness from this response.
                        preferences.setStoredLong(categoryKey,timestamp);
                        TBLPlacement contentsPlacement = placements.get(0).values().iterator().next();
                        TBLPlacement sponsoredPlacement = placements.get(1).values().iterator().next();
                        List<TBLRecommendationItem> contentItems = contentsPlacement.getItems();
                        // The initial content counts as the first content batch only when it has
                        // items.
                        if (!contentItems.isEmpty()) {
                            contentBatches++;
                        }
                        // Content passes as null since its items are already shown; the sponsored
                        // placement is cached for the first loadSponsoredContent.
                        onInitialFetchSuccessful(toContentItems(contentItems), null, sponsoredPlacement);
                    }
                }
        );
    }

    /**
     * Stops progress and spinner, shows the empty state and hands the view an empty list.
     */
    @Override
    protected void showNoContent() {
        if (view != null) {
            view.setProgressVisibility(View.VISIBLE, View.GONE);
            view.setRefreshing(false);
            view.showEmptyState();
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
