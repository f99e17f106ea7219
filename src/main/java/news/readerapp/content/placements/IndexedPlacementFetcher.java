/*
 * Resolves a list of (prefix, category) items to placement names and gathers one placement per
 * item, keyed by the item's position. fetchContent first tries the disk cache for every item and
 * collects the misses in pendingCategories. It then asks the native client for all the misses in
 * one request; the response is saved to disk and merged in by fillFromResponse. The SparseArray
 * fields and cacheTimestamp are shared between fetchContent and that asynchronous callback. The
 * caller receives either onSuccess with every index filled, or onError.
 */
package news.readerapp.content.placements;

import android.util.SparseArray;

import androidx.annotation.WorkerThread;

import com.cyratra.android.tblnative.TBLPlacement;
import com.cyratra.android.tblnative.TBLRecommendationRequestCallback;
import com.cyratra.android.tblnative.TBLRecommendationsResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import timber.log.Timber;
import news.readerapp.content.placements.cache.PlacementDiskCache;
import news.readerapp.content.placements.taboola.TaboolaNativeClient;
import news.readerapp.data.config.model.ContentConfig;
import news.readerapp.data.content.model.CachedPlacementContainer;
import news.readerapp.utils.PairCompat;

public class IndexedPlacementFetcher {
    private static final String TAG = "IndexedPlacementFetcher";

    public interface BatchCallback {
        void onSuccess(SparseArray<Map<String, TBLPlacement>> placementsByIndex, SparseArray<String> placementNames, long cacheTimestamp);

        void onError(Throwable error);
    }

    private PlacementDiskCache diskCache;
    private TaboolaNativeClient nativeClient;
    private ContentConfig config;

    /**
     * Oldest time among the results handed out, in milliseconds. It starts at Long.MAX_VALUE so
     * the first cached or fetched time replaces it; e.g. items cached at 500 and 800 plus a fetch
     * at 1000 yield 500.
     */
    private long cacheTimestamp = Long.MAX_VALUE;
    /**
     * Indices whose placement must be fetched, mapped to the resolved placement name; this is also
     * the input to the native request.
     */
    private SparseArray<String> pendingCategories;
    private SparseArray<Map<String, TBLPlacement>> placementsByIndex;
    /**
     * Per index, holds the item's placement name prefix rather than the resolved name.
     */
    private SparseArray<String> placementNames;

    public IndexedPlacementFetcher(PlacementDiskCache diskCache, TaboolaNativeClient nativeClient, ContentConfig config) {
        this.diskCache = diskCache;
        this.nativeClient = nativeClient;
        this.config = config;
    }

    /**
     * Runs from the network callback after fetchContent has stored the cached indices, adding the
     * fetched ones so onSuccess gets the full set. The parameter shadows the field but receives
     * the same array.
     */
    private void fillFromResponse(SparseArray<String> pendingCategories, Map<String, TBLPlacement> placements, BatchCallback callback) {
        /*
         * Builds a single-entry placement map for each fetched index.
         * */
        for (int i = 0; i < pendingCategories.size(); i++) {
            int index = pendingCategories.keyAt(i);
            String placementName = pendingCategories.valueAt(i);

            Map<String, TBLPlacement> placementMap = new HashMap<>(1);
            // requireNonNull throws NullPointerException if the response lacks a requested name,
            // and in that case onSuccess is not called.
            placementMap.put(placementName, Objects.requireNonNull(placements.get(placementName)));
            placementsByIndex.put(index, placementMap);
        }
        callback.onSuccess(placementsByIndex, placementNames, cacheTimestamp);
    }

    @WorkerThread
    public void fetchContent(
            List<PairCompat<String, String>> items,
            List<Integer> numOfRecommendationsPerTile,
            boolean ignoreCache,
            List<PairCompat<Integer, Integer>> sizesPerPlacement,
            long maxAge,
            BatchCallback callback) {

        // Fresh arrays are built for every call, sized to the item count.
        placementsByIndex = new SparseArray<>(items.size());
        pendingCategories = new SparseArray<>(items.size());
        placementNames = new SparseArray<>(items.size());

        // Each result is stored under the index of its item, which preserves the items' order
        for (int i = 0; i < items.size(); i++) {
            PairCompat<String, String> item = items.get(i);

            String placementNamePrefix = item.first;
            String selectedCategory = item.second;

            placementNames.put(i, placementNamePrefix);

            // An empty name means the config does not know this prefix-category pair.
            String placementName = config.getCategorizedPlacementName(placementNamePrefix, selectedCategory);
            if (placementName.isEmpty()) {
                // Stops at the first unknown pair: nothing is fetched, results gathered for
                // earlier indices are dropped, and any cache clearing already done stays.
                callback.onError(new Throwable("Unknown category selected for " + placementNamePrefix));
                Timber.tag(TAG).e("getNewContent: invalid placementName-category pair: %s%s", placementNamePrefix, selectedCategory);
                return;
            }

            if (ignoreCache) {
                // Deletes every batch file under the name's base directory, so the load below
                // misses and this index gets refetched.
                diskCache.clearCategory(placementName);
            }

            // Cached entries older than maxAge count as stale. For example, now 1,000,000 and
            // maxAge 600,000 give a watermark of 400,000, so an entry stamped 350,000 is rejected.
            long invalidationWatermark = System.currentTimeMillis() - maxAge;

            CachedPlacementContainer cachedPlacementContainer = diskCache.load(placementName, invalidationWatermark);

            if (cachedPlacementContainer == null) {
                /*
                 *  the placement was not found in the cache,
                 *  or it is out-of-date
                 *  inserting to pendingCategories for further fetching
                 */
                pendingCategories.put(i, placementName);
            } else {
                TBLPlacement placementData = cachedPlacementContainer.getPlacement();
                // The value from getPlacementId is treated as the entry's save time, the same
                // value the disk cache compares against the watermark.
                long cachedAt = cachedPlacementContainer.getPlacementId();
                if (cachedAt < cacheTimestamp) {
                    cacheTimestamp = cachedAt;
                }

                Map<String, TBLPlacement> placementMap = new HashMap<>();
                placementMap.put(placementName, placementData);

                placementsByIndex.put(i, placementMap);
            }
        }

        // When every item was cached, the callback runs synchronously on this thread; with no
        // items it gets empty arrays.
        if (pendingCategories.size() == 0) {
            callback.onSuccess(placementsByIndex, placementNames, cacheTimestamp);
        } else {
            nativeClient.fetchRecommendations(pendingCategories, numOfRecommendationsPerTile, sizesPerPlacement, new TBLRecommendationRequestCallback() {
                @Override
                public void onRecommendationsFetched(TBLRecommendationsResponse response) {
                    // The fetch time only lowers cacheTimestamp when nothing older was already
                    // served from the cache.
                    long placementTimeStamp = System.currentTimeMillis();
                    if (placementTimeStamp < cacheTimestamp) {
                        cacheTimestamp = placementTimeStamp;
                    }

                    Map<String, TBLPlacement> placements = response.getPlacementsMap();
                    // Saving before filling means later calls within maxAge find these placements
                    // on disk.
                    diskCache.save(placements);
                    fillFromResponse(pendingCategories, placements, callback);
                }

                @Override
                public void onRecommendationsFailed(Throwable error) {
                    Timber.tag(TAG).e(error, "onRecommendationsFailed: ");
                    callback.onError(error);
                }
            });
        }
    }
}
