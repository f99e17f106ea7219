package com.cyratra.android.global_components.advertisingid;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The device's advertising id. It is null until a lookup has run and "" when the device has none;
 * without Google Play services no id source exists, so a lookup always ends unavailable.
 */
public class TBLAdvertisingIdInfo {

    @Nullable
    private volatile String advertisingId;

    public TBLAdvertisingIdInfo() {
    }

    /**
     * Null means not looked up yet, "" means looked up and not available.
     */
    @Nullable
    public String getAdvertisingId() {
        return advertisingId;
    }

    /**
     * Looks the id up and tells the callback on the calling thread. The result is kept, so later
     * getAdvertisingId calls return it without a new lookup.
     */
    public void fetchAdvertisingId(@NonNull Context context, @NonNull AdvertisingIdCallback callback) {
        // The id is served by Google Play services, which this build does not carry.
        advertisingId = "";
        callback.onIdUnavailable();
    }

    public interface AdvertisingIdCallback {
        void onIdRetrieved(String advertisingId);

        void onIdUnavailable();
    }
}
