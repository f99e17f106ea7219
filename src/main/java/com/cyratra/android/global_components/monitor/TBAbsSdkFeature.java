package com.cyratra.android.global_components.monitor;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * A base {@link SdkFeature SDK feature} identified by its type.
 */
@Keep
abstract class TBAbsSdkFeature extends SdkFeature {

    @SerializedName("type")
    protected final int type;

    TBAbsSdkFeature(int type) {
        super(type);
        this.type = type;
    }

    /**
     * Only delegates, so subclasses that override it decide for themselves whether base parsing
     * runs.
     */
    @Override
    public void initFromJSON(JSONObject value) {
        super.initFromJSON(value);
    }
}
