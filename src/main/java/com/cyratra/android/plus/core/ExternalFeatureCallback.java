package com.cyratra.android.plus.core;

/**
 * Told of each feature that TaboolaSdkPlus.init starts, once it has started or failed.
 */
public interface ExternalFeatureCallback {
    void onFeatureSuccess(TaboolaSdkPlus sdkPlus, NotificationType type);

    void onFeatureFailed(NotificationType type, Throwable error);
}
