// Stand-in for the outside ad SDK (com.cyratra.android): the placements answered to a request.
package com.cyratra.android.tblnative;

import java.util.Map;

public class TBLRecommendationsResponse {
    private final Map<String, TBLPlacement> placementsMap;

    TBLRecommendationsResponse(Map<String, TBLPlacement> placementsMap) {
        this.placementsMap = placementsMap;
    }

    /** Placement name -> placement, in the order of the placement requests. */
    public Map<String, TBLPlacement> getPlacementsMap() {
        return placementsMap;
    }
}
