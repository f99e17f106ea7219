// Stand-in for the outside ad SDK (com.cyratra.android): runs the recommendation requests of a unit.
package com.cyratra.android.tblnative;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyratra.android.utils.Logger;
import com.cyratra.android.utils.StandInContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad service is not rebuilt: each placement request is answered with recCount items made from
 * it (utils.StandInContent). Results and failures reach the callbacks later on the main looper,
 * as after network I/O. A request with no placement, or a placement with an empty name or a
 * count of 0 or less, fails as a whole.
 */
public class TBLNativeUnitInternal {
    private static final String TAG = "TBLNativeUnitInternal";

    private final TBLNativeUnit unit;

    TBLNativeUnitInternal(TBLNativeUnit unit) {
        this.unit = unit;
    }

    /**
     * The callback gets all placements in one response. A different callback given with a
     * placement request gets a response with its own placements.
     */
    public void fetchRecommendations(TBLRecommendationsRequest request, final TBLRecommendationRequestCallback callback) {
        List<TBLPlacementRequest> placementRequests = request.getPlacementRequests();
        List<TBLRecommendationRequestCallback> placementCallbacks = request.getPlacementCallbacks();
        String error = placementRequests.isEmpty() ? "the request has no placement" : null;
        for (TBLPlacementRequest placementRequest : placementRequests) {
            if (error == null) {
                error = check(placementRequest.getName(), placementRequest.getRecCount());
            }
        }
        if (error != null) {
            List<TBLRecommendationRequestCallback> toFail = new ArrayList<>();
            toFail.add(callback);
            toFail.addAll(placementCallbacks);
            fail(toFail, new IllegalArgumentException(error));
            return;
        }

        final Map<String, TBLPlacement> all = new LinkedHashMap<>();
        final Map<TBLRecommendationRequestCallback, Map<String, TBLPlacement>> byCallback = new LinkedHashMap<>();
        for (int i = 0; i < placementRequests.size(); i++) {
            TBLPlacementRequest placementRequest = placementRequests.get(i);
            TBLPlacement placement = makePlacement(placementRequest.getName(), placementRequest.getName(), 0,
                    placementRequest.getRecCount(), placementRequest.getThumbnailWidth(),
                    placementRequest.getThumbnailHeight(), placementRequest.isAvailable());
            all.put(placement.getName(), placement);
            TBLRecommendationRequestCallback own = placementCallbacks.get(i);
            if (own != null && own != callback) {
                if (!byCallback.containsKey(own)) {
                    byCallback.put(own, new LinkedHashMap<>());
                }
                byCallback.get(own).put(placement.getName(), placement);
            }
        }
        Logger.d(TAG, "fetchRecommendations " + all.keySet() + " page=" + request.getPageUrl()
                + " user=" + request.getUserUnifiedId());
        // The response is built from local data with no network request, so once the checks above
        // pass this task only reports success, never a failure.
        post(() -> {
            if (callback != null) {
                callback.onRecommendationsFetched(new TBLRecommendationsResponse(all));
            }
            for (Map.Entry<TBLRecommendationRequestCallback, Map<String, TBLPlacement>> entry : byCallback.entrySet()) {
                entry.getKey().onRecommendationsFetched(new TBLRecommendationsResponse(entry.getValue()));
            }
        });
    }

    /** The response holds one placement, named "<name> <batchId>". */
    void fetchNextBatch(TBLPlacement placement, int count, final TBLRecommendationRequestCallback callback) {
        String error = placement == null ? "no placement" : check(placement.getName(), count);
        if (error != null) {
            fail(Collections.singletonList(callback), new IllegalArgumentException(error));
            return;
        }
        int width = 0;
        int height = 0;
        if (!placement.getItems().isEmpty()) {
            TBLRecommendationItem first = placement.getItems().get(0);
            width = first.getThumbnailWidth();
            height = first.getThumbnailHeight();
        }
        String baseName = placement.getBaseName();
        int batchId = placement.getBatchId() + 1;
        TBLPlacement next = makePlacement(baseName, baseName + " " + batchId, batchId, count, width, height, true);
        final Map<String, TBLPlacement> map = new LinkedHashMap<>();
        map.put(next.getName(), next);
        Logger.d(TAG, "fetchNextBatch " + next.getName());
        post(() -> {
            if (callback != null) {
                callback.onRecommendationsFetched(new TBLRecommendationsResponse(map));
            }
        });
    }

    private static String check(String name, int count) {
        if (TextUtils.isEmpty(name)) {
            return "a placement has no name";
        }
        if (count <= 0) {
            return "placement " + name + " asks for " + count + " items";
        }
        return null;
    }

    private TBLPlacement makePlacement(String baseName, String name, int batchId, int count,
                                       int thumbnailWidth, int thumbnailHeight, boolean available) {
        ArrayList<TBLRecommendationItem> items = new ArrayList<>(count);
        for (int index = 1; index <= count; index++) {
            TBLRecommendationItem item = new TBLRecommendationItem(
                    StandInContent.itemData(baseName, batchId, index, unit.getPublisher()),
                    name, thumbnailWidth, thumbnailHeight, unit);
            if (available) {
                item.notifyAvailable();
            }
            items.add(item);
        }
        return new TBLPlacement(name, batchId, items);
    }

    private static void fail(List<TBLRecommendationRequestCallback> callbacks, final Throwable error) {
        Logger.w(TAG, "request failed: " + error.getMessage());
        final List<TBLRecommendationRequestCallback> distinct = new ArrayList<>();
        for (TBLRecommendationRequestCallback callback : callbacks) {
            if (callback != null && !distinct.contains(callback)) {
                distinct.add(callback);
            }
        }
        post(() -> {
            for (TBLRecommendationRequestCallback callback : distinct) {
                callback.onRecommendationsFailed(error);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
