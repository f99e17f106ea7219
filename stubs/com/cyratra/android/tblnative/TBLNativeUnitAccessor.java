// Stand-in for the outside ad SDK (com.cyratra.android): gives the internal part of a native unit.
package com.cyratra.android.tblnative;

public class TBLNativeUnitAccessor {
    private final TBLNativeUnit unit;

    public TBLNativeUnitAccessor(TBLNativeUnit unit) {
        this.unit = unit;
    }

    public TBLNativeUnitInternal getInternalUnit() {
        return unit.getInternalUnit();
    }

    /** Fetches batch placement.getBatchId() + 1 of the placement, with count items. */
    public void fetchNextBatch(TBLPlacement placement, int count, TBLRecommendationRequestCallback callback) {
        unit.getInternalUnit().fetchNextBatch(placement, count, callback);
    }
}
