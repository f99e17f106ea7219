/*
 * Feature under key 2 that carries a single suspend flag, read from the "shouldSuspend" JSON key
 * and also settable directly through the package-private setter.
 */
package com.cyratra.android.global_components.monitor;

import androidx.annotation.Keep;

import org.json.JSONObject;

@Keep
class TBSuspendMonitorPlus extends TBAbsSdkFeature {
    public static final int KEY = 2;

    private static final String SHOULD_SUSPEND = "shouldSuspend";

    private boolean shouldSuspend;

    TBSuspendMonitorPlus() {
        super(KEY);
    }

    @Override
    public void initFromJSON(JSONObject value) {
        // optBoolean yields false when the key is missing or cannot be read as a boolean.
        shouldSuspend = value.optBoolean(SHOULD_SUSPEND);
    }

    boolean isShouldSuspend() {
        return shouldSuspend;
    }

    void setShouldSuspend(boolean shouldSuspend) {
        this.shouldSuspend = shouldSuspend;
    }
}
