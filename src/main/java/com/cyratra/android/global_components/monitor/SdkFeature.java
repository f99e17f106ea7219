package com.cyratra.android.global_components.monitor;

import androidx.annotation.Keep;

import org.json.JSONObject;

/**
 * One setting group sent by the SDK monitor, identified by its feature type.
 */
@Keep
public abstract class SdkFeature {

    private final int featureType;

    protected SdkFeature(int featureType) {
        this.featureType = featureType;
    }

    int getFeatureType() {
        return featureType;
    }

    /**
     * The base holds no values of its own; each feature reads its keys from the monitor's JSON.
     */
    public void initFromJSON(JSONObject value) {
    }
}
