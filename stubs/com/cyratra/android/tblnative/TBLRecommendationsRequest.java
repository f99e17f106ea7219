// Stand-in for the outside ad SDK (com.cyratra.android): a request for several placements.
package com.cyratra.android.tblnative;

import java.util.ArrayList;
import java.util.List;

public class TBLRecommendationsRequest {
    private final String pageUrl;
    private final String sourceType;
    private final List<TBLPlacementRequest> placementRequests = new ArrayList<>();
    private final List<TBLRecommendationRequestCallback> placementCallbacks = new ArrayList<>();
    private String userUnifiedId;

    public TBLRecommendationsRequest(String pageUrl, String sourceType) {
        this.pageUrl = pageUrl;
        this.sourceType = sourceType;
    }

    /**
     * The callback (may be null) gets the placements of its own requests, unless it is the
     * callback passed to fetchRecommendations, which gets them all in one call.
     */
    public void addPlacementRequest(TBLPlacementRequest placementRequest, TBLRecommendationRequestCallback callback) {
        placementRequests.add(placementRequest);
        placementCallbacks.add(callback);
    }

    public void setUserUnifiedId(String userUnifiedId) {
        this.userUnifiedId = userUnifiedId;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getUserUnifiedId() {
        return userUnifiedId;
    }

    List<TBLPlacementRequest> getPlacementRequests() {
        return placementRequests;
    }

    List<TBLRecommendationRequestCallback> getPlacementCallbacks() {
        return placementCallbacks;
    }
}
