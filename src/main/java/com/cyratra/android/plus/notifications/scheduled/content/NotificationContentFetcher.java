package com.cyratra.android.plus.notifications.scheduled.content;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.Size;

import com.cyratra.android.plus.notifications.scheduled.NotificationEventReporter;
import com.cyratra.android.plus.notifications.scheduled.q.PlacementValidator;
import com.cyratra.android.tblnative.TBLNativeUnit;
import com.cyratra.android.tblnative.TBLNativeUnitInternal;
import com.cyratra.android.tblnative.TBLPlacement;
import com.cyratra.android.tblnative.TBLPlacementRequest;
import com.cyratra.android.tblnative.TBLRecommendationRequestCallback;
import com.cyratra.android.tblnative.TBLRecommendationsRequest;
import com.cyratra.android.tblnative.TBLRecommendationsResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Responsible for fetching notification recommendations from the SDK.
 * <p/>
 * This class handles:
 * - Fetching recommendations for each category/placement
 * - Managing the async nature of the recommendation requests
 * </p>
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
class NotificationContentFetcher {
    private static final String TAG = "NotificationContentFetcher";

    // Track completion status of asynchronous requests
    private volatile int completedCount;
    /**
     * One completion is expected per query key: one per category, plus one for read more.
     */
    private int expectedCount;
    private volatile boolean failed;

    // Thread-safe storage for recommendation results
    private volatile Map<String, List<TBLPlacement>> contentByKey;

    // Lock object for synchronizing completion callbacks
    private final Object lock = new Object();

    // Callback for notifying about content fetch results
    public interface FetchCallback {
        /**
         * Receives the shared result map, keyed by category and by "read_more" when requested.
         */
        void onFetched(@NonNull Map<String, List<TBLPlacement>> results);

        /**
         * Called at most once per fetch, on the first failure; onFetched is then never called for
         * that fetch.
         */
        void onError(Throwable error);
    }

    /**
     * Fetches recommendations from the SDK for multiple placements.
     * <p/>
     * This method:
     * 1. Optionally adds a special "read more" placement
     * 2. Builds placement name variants for each category
     * 3. Fetches recommendations for each key and reports when all have completed
     *
     * @param logger            Event reporter used to validate placements
     * @param nativeUnit        Initialized native unit
     * @param categoryIds       List of category IDs to fetch placements for
     * @param readMoreId        ID of the "read more" placement (can be null)
     * @param unifiedId         User's unified user ID (can be null)
     * @param batchSize         Number of placement variants to request for each category
     * @param callback          Callback to notify about fetch results
     */
    public void fetchContent(@NonNull NotificationEventReporter logger,
                             @NonNull TBLNativeUnit nativeUnit,
                             @NonNull Collection<String> categoryIds,
                             @Nullable String readMoreId,
                             @Nullable String unifiedId,
                             int batchSize,
                             @NonNull FetchCallback callback) {
        // Initialize fetch state tracking
        expectedCount = new HashSet<>(categoryIds).size();
        // All tracking state is reset on each call, so counts from an earlier fetch do not carry
        // over.
        completedCount = 0;
        contentByKey = new HashMap<>();
        failed = false;

        // Placement names to request, by key
        Map<String, List<String>> queries = new HashMap<>();
        // Add special "read more" placement if configured
        if (readMoreId != null) {
            // The increment also raises the number of variants built per category below. Example:
            // batchSize 2 with read more gives "news 2", "news 1", "news 0".
            batchSize++;
            // Special case for read more placement
            List<String> readMoreQuery = new ArrayList<>();
            readMoreQuery.add(readMoreId);
            queries.put("read_more", readMoreQuery);
            // With no categories and no read more, expectedCount is 0, no request is sent and no
            // callback ever fires, so callers pass at least one category.
            expectedCount++;
        }

        // Create query variants for each category
        Map<String, List<String>> queryVariants = buildQueryVariants(categoryIds, batchSize);
        // Category keys are added after "read_more" and replace it if a category has that exact
        // name.
        queries.putAll(queryVariants);

        // Request recommendations for each placement
        for (Map.Entry<String, List<String>> entry : queries.entrySet()) {
            String key = entry.getKey();
            List<String> queryList = entry.getValue();
            // Each key sends its own request and its own callback, and each callback counts one
            // completion.
            fetchRecommendations(nativeUnit, queryList, unifiedId, new TBLRecommendationRequestCallback() {
                @Override
                public void onRecommendationsFetched(TBLRecommendationsResponse response) {
                    List<TBLPlacement> validPlacements = new ArrayList<>();

                    // Keep only non-null, valid placements
                    for (Map.Entry<String, TBLPlacement> placementEntry : response.getPlacementsMap().entrySet()) {
                        // Null placements and those rejected by PlacementValidator are dropped.
                        // The key is still recorded, so an empty list counts as a completion.
                        if (placementEntry.getValue() != null) {
                            if (PlacementValidator.isValidPlacement(placementEntry.getValue(), logger)) {
                                validPlacements.add(placementEntry.getValue());
                            }
                        }
                    }

                    // Thread-safe update of results and completion status
                    synchronized (lock) {
                        // The key is recorded even after a failure, but onFetched is suppressed by
                        // the failed flag below.
                        contentByKey.put(key, validPlacements);
                        completedCount++;
                        // The count and the flag are checked under the same lock as
                        // onRecommendationsFailed, so onFetched and onError never both fire.
                        if (completedCount == expectedCount && !failed) {
                            callback.onFetched(contentByKey);
                        }
                    }
                }

                @Override
                public void onRecommendationsFailed(Throwable error) {
                    synchronized (lock) {
                        // Later failures of the same fetch are ignored after the first one.
                        if (!failed) {
                            failed = true;
                            callback.onError(error);
                        }
                    }
                }
            });
        }
    }

    /**
     * Creates query variants for a set of categories.
     * <p/>
     * For each category, this generates the category name followed by an index,
     * counting down from batchSize - 1 to 0.
     *
     * @param categories All categories to create variants for
     * @param batchSize  Number of variants to create for each category
     * @return Map of query variants for each category
     */
    @NonNull
    private static Map<String, List<String>> buildQueryVariants(Collection<String> categories, int batchSize) {
        Map<String, List<String>> queryVariants = new HashMap<>();

        // For each category, create multiple variants
        for (String category : categories) {
            List<String> variants = new ArrayList<>(batchSize);
            // Counts down. Example: "sports" with batchSize 3 gives "sports 2", "sports 1",
            // "sports 0".
            for (int i = batchSize - 1; i >= 0; i--) {
                variants.add(category + " " + i);
            }
            queryVariants.put(category, variants);
        }
        return queryVariants;
    }

    /**
     * Sends a recommendation request to the SDK for the given placement names.
     *
     * @param nativeUnit        Native unit
     * @param categoryVariants  List of category variants to fetch
     * @param unifiedId         User's unified ID
     * @param callback          Callback to be notified when the request completes
     */
    private static void fetchRecommendations(@NonNull TBLNativeUnit nativeUnit,
                                             @NonNull @Size(min = 1) List<String> categoryVariants,
                                             @Nullable String unifiedId,
                                             @NonNull TBLRecommendationRequestCallback callback) {
        // Create the recommendation request
        TBLRecommendationsRequest request = new TBLRecommendationsRequest(
                "http://www.publisher.example", "text");

        // Set user ID if provided
        if (!TextUtils.isEmpty(unifiedId)) {
            request.setUserUnifiedId(unifiedId);
        }
        com.cyratra.android.tblnative.TBLNativeUnitAccessor sdkVersion = new com.cyratra.android.tblnative.TBLNativeUnitAccessor(nativeUnit);

        TBLNativeUnitInternal nativeUnitInternal = sdkVersion.getInternalUnit();

        // Add each category as a separate placement request
        for (String category : categoryVariants) {
            // Each variant is its own placement request for one item, and each shares the given
            // callback.
            request.addPlacementRequest(
                    new TBLPlacementRequest(category, 1).setAvailable(false), callback);
        }

        // Send the request
        nativeUnitInternal.fetchRecommendations(request, callback);
    }
}
