/*
 * Loads the next batch of each selected category, building on the placement last recorded for that
 * category. loadPlacements maps categories to placement names, reads each name's last-used
 * placement and looks for its next batch (batch id plus one) in the disk cache. Misses go to
 * PlacementBatchFetcher, which sends one request per placement and reports once all succeed, or at
 * the first failure. Results accumulate in the fetchedPlacements field, and the oldest time in
 * cacheTimestamp.
 */
package news.readerapp.content.placements;

import androidx.annotation.WorkerThread;

import com.cyratra.android.tblnative.TBLPlacement;
import com.cyratra.android.tblnative.TBLRecommendationRequestCallback;
import com.cyratra.android.tblnative.TBLRecommendationsResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import news.readerapp.nativeads.NativeAdManager;
import news.readerapp.content.placements.cache.PlacementDiskCache;
import news.readerapp.content.placements.taboola.TaboolaNativeClient;
import news.readerapp.data.config.model.ContentConfig;
import news.readerapp.data.content.model.CachedPlacementContainer;

public class PlacementFetcher {

    private final String tag = PlacementFetcher.class.getSimpleName();

    private PlacementDiskCache diskCache;
    private TaboolaNativeClient nativeClient;
    private ContentConfig config;

    /**
     * Oldest time among the placements served, in milliseconds; it stays Long.MAX_VALUE until a
     * cached or fetched result lowers it.
     */
    private long cacheTimestamp = Long.MAX_VALUE;
    /**
     * Cached hits are keyed by placement name plus a space and the batch number; fetched ones use
     * the response's own keys.
     */
    private Map<String, TBLPlacement> fetchedPlacements = new HashMap<>();

    public PlacementFetcher(PlacementDiskCache diskCache , TaboolaNativeClient nativeClient, ContentConfig config) {
        this.diskCache = diskCache;
        this.nativeClient = nativeClient;
        this.config = config;
    }

    @WorkerThread
    public void loadPlacements(List<String> categories, String placementNamePrefix, long maxAge, int numOfRecommendations, NativeAdManager.PlacementsCallback callback) {
        List<String> selectedPlacements = new ArrayList<>();

        // Iterates in the given order, so the placements keep the categories' order
        for (String selectedCategory : categories) {
            // Names the config cannot resolve come back empty and are skipped silently; only an
            // all-empty result is an error.
            String selectedPlacement = config.getCategorizedPlacementName(placementNamePrefix, selectedCategory);

            if (!selectedPlacement.isEmpty()) {
                selectedPlacements.add(selectedPlacement);
            }
        }

        if (selectedPlacements.isEmpty()) {
            callback.onError(new Throwable("No categories selected"));
            return;
        }

        List<TBLPlacement> placementsToFetch = new ArrayList<>();

        for (String placementName : selectedPlacements) {
            // Every category must have a last-used placement saved earlier through saveLastUsed;
            // one missing entry fails the whole call.
            TBLPlacement nextPlacementOfCategory = diskCache.loadLastUsed(placementName);
            if(nextPlacementOfCategory == null){
                callback.onError(new Throwable("current category was not fetched before"));
                return;
            }
            long invalidationWatermark = System.currentTimeMillis() - maxAge;

            // The cache key is the name plus the next batch number; e.g. a last batch id of 2
            // gives "name 3", stored under the name's directory by the disk cache.
            CachedPlacementContainer cachedPlacementContainer = diskCache.load(placementName + " " + (nextPlacementOfCategory.getBatchId()+1), invalidationWatermark);

            if (cachedPlacementContainer != null) {
                TBLPlacement placementData = cachedPlacementContainer.getPlacement();
                cacheTimestamp = Math.min(cacheTimestamp, cachedPlacementContainer.getPlacementId());
                fetchedPlacements.put(placementName + " " + (nextPlacementOfCategory.getBatchId()+1), placementData);
            } else {
                /**
                 *  the placement was not found in the cache,
                 *  or it is out dated.
                 *  inserting to placementsToFetch for further fetching
                 */
                placementsToFetch.add(nextPlacementOfCategory);
            }
        }

        // When every batch was cached, the callback runs synchronously on the calling thread.
        if (placementsToFetch.isEmpty()) {
            callback.onPlacements(fetchedPlacements, cacheTimestamp);
        } else {
            // A new batch fetcher for each call, because its counters are shared by all the
            // requests of one batch.
            PlacementFetcher.PlacementBatchFetcher placementBatchFetcher = new PlacementFetcher.PlacementBatchFetcher(nativeClient);
            placementBatchFetcher.fetchBatch(placementsToFetch, numOfRecommendations, new PlacementFetcher.PlacementBatchFetcher.BatchCallback() {
                @Override
                public void onSuccess(Map<String, TBLPlacement> placements) {
                    long placementTimeStamp = System.currentTimeMillis();
                    if (placementTimeStamp < cacheTimestamp) cacheTimestamp = placementTimeStamp;
                    fetchedPlacements.putAll(placements);
                    // Saved under each response key, so a later call asking for the same batch key
                    // can hit the cache.
                    diskCache.save(placements);
                    callback.onPlacements(fetchedPlacements, cacheTimestamp);
                }

                @Override
                public void onError(Throwable error) {
                    callback.onError(error);
                }
            });
        }

    }

    /**
     * Counts the placements' callbacks and reports to the callback
     * once all the placements were fetched, or on the first failure.
     */
    static class PlacementBatchFetcher {
        private final String tag = PlacementFetcher.PlacementBatchFetcher.class.getSimpleName();

        private TaboolaNativeClient nativeClient;
        /**
         * These counters and results are reset at the start of fetchBatch and only changed under
         * lock afterwards.
         */
        private int expectedCount;
        private int completedCount;
        private boolean failed;
        private Map<String, TBLPlacement> results;
        /**
         * Guards the counters because the request callbacks may arrive on different threads.
         */
        private final Object lock = new Object();

        public PlacementBatchFetcher(TaboolaNativeClient nativeClient) {
            this.nativeClient = nativeClient;
        }

        /**
         * Sends one next-batch request per placement. With an empty list no request is sent and
         * the callback is never called; loadPlacements only calls this with a non-empty list.
         */
        void fetchBatch(List<TBLPlacement> placements, int numberOfRecommendations, BatchCallback callback) {
            completedCount = 0;
            expectedCount = placements.size();
            results = new HashMap<>();
            failed = false;
            for (TBLPlacement placement : placements) {
                nativeClient.fetchPlacement(placement, numberOfRecommendations, new TBLRecommendationRequestCallback() {
                    @Override
                    public void onRecommendationsFetched(TBLRecommendationsResponse response) {
                        synchronized (lock) {
                            // Results are merged even after a failure but are then never reported.
                            results.putAll(response.getPlacementsMap());
                            ++completedCount;

                            // With three placements, success is reported on the third successful
                            // response. A failure is not counted and sets failed, so after any
                            // failure success is never reported.
                            if (completedCount == expectedCount && !failed) {
                                callback.onSuccess(results);
                            }
                        }
                    }

                    @Override
                    public void onRecommendationsFailed(Throwable error) {
                        synchronized (lock) {
                            // Only the first failure reaches the callback; later ones are ignored.
                            if (!failed) {
                                failed = true;
                                callback.onError(error);
                            }
                        }
                    }
                });
            }


        }

        interface BatchCallback {
            void onSuccess(Map<String, TBLPlacement> placements);

            void onError(Throwable error);
        }
    }
}
