// Stand-in for the outside ad SDK (com.cyratra.android): result of a recommendations request.
package com.cyratra.android.tblnative;

/** Called on the main thread. */
public interface TBLRecommendationRequestCallback {
    void onRecommendationsFetched(TBLRecommendationsResponse response);

    void onRecommendationsFailed(Throwable error);
}
