package com.cyratra.android.plus.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of TaboolaSdkPlus.init: which config and publisher to load, and which features to
 * start.
 */
public class SdkPlusPublisherInfo {
    private String configId;
    private String publisherName;
    @Nullable
    private String userUnifiedId;
    @Nullable
    private String pushPublisherId;
    private NotificationType[] features = new NotificationType[0];
    private final Map<String, String> scheduledNotificationsParams = new HashMap<>();
    private String monitorPrimaryValue;
    private String monitorSecondaryValue;

    public SdkPlusPublisherInfo setConfigId(String configId) {
        this.configId = configId;
        return this;
    }

    public SdkPlusPublisherInfo setPublisherName(String publisherName) {
        this.publisherName = publisherName;
        return this;
    }

    public SdkPlusPublisherInfo setFeatures(@NonNull NotificationType... features) {
        this.features = features;
        return this;
    }

    public String getConfigId() {
        return configId;
    }

    public String getPublisherName() {
        return publisherName;
    }

    @Nullable
    public String getUserUnifiedId() {
        return userUnifiedId;
    }

    /** The push publisher id, when none was set the publisher name. */
    @Nullable
    public String getPushPublisherId() {
        return pushPublisherId != null ? pushPublisherId : publisherName;
    }

    @NonNull
    public NotificationType[] getFeatures() {
        return features;
    }

    @NonNull
    public Map<String, String> getScheduledNotificationsParams() {
        return scheduledNotificationsParams;
    }

    public void setMonitorPrimaryValue(String value) {
        monitorPrimaryValue = value;
    }

    public void setMonitorSecondaryValue(String value) {
        monitorSecondaryValue = value;
    }
}
