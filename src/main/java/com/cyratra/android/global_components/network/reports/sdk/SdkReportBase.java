/*
 * Holds the SDK version and timestamp strings that subclass reports set through this constructor
 * and read when serializing.
 */
package com.cyratra.android.global_components.network.reports.sdk;

public abstract class SdkReportBase {
    /**
     * SdkReport related attributes
     */
    protected String sdkVersion;
    protected String timestamp;

    protected
    SdkReportBase(String sdkVersion, String timestamp) {
        this.sdkVersion = sdkVersion;
        this.timestamp = timestamp;
    }
}
