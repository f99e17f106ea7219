/*
 * Carries the optional attributes of one scheduled-notification analytics event, on top of the
 * base event fields kept by EventData. Callers chain Builder setters and then call build(), whose
 * constructor copies every builder field into the event once. NotificationEventReporter later
 * reads these values through the package-private getters when it turns the event into a broadcast,
 * a parameter map or a JSON record. Unset values are marked by sentinels: -1 for counts and
 * periods, and null for strings, the placement and the boxed hot-item flag. The serializers test
 * for these sentinels and leave the matching keys out.
 */
package com.cyratra.android.plus.notifications.scheduled;

import android.os.Build;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.cyratra.android.plus.common.EventData;
import com.cyratra.android.tblnative.TBLPlacement;

/**
 * Holds the data structure of the notification events
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
class NotificationEvent extends EventData {

    /**
     * Null when the event has no placement. The reporter then skips the recommendation-item report
     * and has no item name to fall back on.
     */
    @Nullable
    private final TBLPlacement placement;
    /**
     * -1 (the Builder default) means unset, and every serializer then omits the count. A count of
     * 0 is still sent.
     */
    private final int responseItemCount;
    @Nullable
    private final String imageUrl;
    private final boolean clickIgnored;
    private final String collapsedLayout;
    private final String expandedLayout;
    @Nullable
    private final String placementName;
    /**
     * Boxed so that null can mean not set. The serializers add isHotItem only when this is
     * non-null.
     */
    private final Boolean hotItem;
    /**
     * -1 marks this and the period below as unset, and the serializers then leave them out.
     */
    private final int exceptionCount;
    private final long exceptionCountPeriodMs;
    private final String previousGroupName;
    private final String newGroupName;
    private final String recommendationItemId;
    @Nullable
    private final String randomCounter;
    @Nullable
    private final String notificationType;
    @Nullable
    private final String layoutConfig;
    /**
     * Filled from the Builder's default channel name. createEventJson sends it whenever it is
     * non-empty.
     */
    @Nullable
    private String channelId;


    /**
     * Copies each subclass field from the builder exactly once. The base fields such as error
     * details, the blocked flag and the device-locked state are taken by super(builder).
     */
    NotificationEvent(Builder builder) {
        super(builder);
        this.placement = builder.placement;
        this.responseItemCount = builder.responseItemCount;
        this.imageUrl = builder.imageUrl;
        this.clickIgnored = builder.clickIgnored;
        this.collapsedLayout = builder.collapsedLayout;
        this.expandedLayout = builder.expandedLayout;
        this.placementName = builder.placementName;
        this.hotItem = builder.hotItem;
        this.exceptionCount = builder.exceptionCount;
        this.exceptionCountPeriodMs = builder.exceptionCountPeriodMs;
        this.previousGroupName = builder.previousGroupName;
        this.newGroupName = builder.newGroupName;
        this.recommendationItemId = builder.recommendationItemId;
        this.randomCounter = builder.randomCounter;
        this.notificationType = builder.notificationType;
        this.layoutConfig = builder.layoutConfig;
        this.channelId = builder.channelId;
    }

    @Nullable
    String getChannelId(){return channelId;}

    String getCollapsedLayout() {
        return collapsedLayout;
    }

    int getExceptionCount() {
        return exceptionCount;
    }

    long getExceptionCountPeriodMs() {
        return exceptionCountPeriodMs;
    }

    String getExpandedLayout() {
        return expandedLayout;
    }

    String getNewGroupName() {
        return newGroupName;
    }

    @Nullable
    String getLayoutConfig() {
        return layoutConfig;
    }

    @Nullable
    String getNotificationType() {
        return notificationType;
    }

    @Nullable
    public TBLPlacement getPlacement() {
        return placement;
    }

    String getPreviousGroupName() {
        return previousGroupName;
    }

    @Nullable
    String getRandomCounter() {
        return randomCounter;
    }

    String getRecommendationItemId() {
        return recommendationItemId;
    }

    int getResponseItemCount() {
        return responseItemCount;
    }

    @Nullable
    String getPlacementName() {
        return placementName;
    }

    @Nullable
    public String getImageUrl() {
        return imageUrl;
    }

    Boolean getHotItem() {
        return hotItem;
    }

    boolean isClickIgnored() {
        return clickIgnored;
    }

    /**
     * Each setter stores one value and returns this, so calls chain and the last call for a field
     * wins. The self-typed base class lets the inherited with... methods also return Builder,
     * which is why they can sit between the set... calls.
     */
    static class Builder extends EventData.EventBuilder<Builder> {

        private TBLPlacement placement = null;
        /**
         * These defaults are the sentinels the reporter's serializers test: -1 for counts, null
         * for objects and false for the click flag.
         */
        private int responseItemCount = -1;
        private String imageUrl = null;
        private boolean clickIgnored = false;
        private String collapsedLayout = null;
        private String expandedLayout = null;
        private Boolean hotItem = null;
        private String placementName = null;
        private int exceptionCount = -1;
        private long exceptionCountPeriodMs = -1;
        private String newGroupName = null;
        private String previousGroupName = null;
        private String recommendationItemId = null;
        private String randomCounter = null;
        private String notificationType = null;
        private String layoutConfig = null;
        /**
         * This is the only field with a non-empty default. The Builder has no setter for it, so
         * every built event carries this channel name into the JSON record.
         */
        private String channelId = "Scheduled News";

        Builder(String eventType, boolean isSendToRecommendationItem) {
            super(eventType, isSendToRecommendationItem);
        }

        /**
         * Can be called more than once. Each call creates a new event from the builder's current
         * values.
         */
        NotificationEvent build() {
            return new NotificationEvent(this);
        }

        Builder setCollapsedLayout(String collapsedLayout) {
            this.collapsedLayout = collapsedLayout;
            return this;
        }

        Builder setExpandedLayout(String expandedLayout) {
            this.expandedLayout = expandedLayout;
            return this;
        }

        Builder setClickIgnored(boolean clickIgnored) {
            this.clickIgnored = clickIgnored;
            return this;
        }

        /**
         * Takes a primitive, so once this is called the hot flag is never null. isHotItem is then
         * sent even when it is false.
         */
        Builder setHotItem(boolean isHotEvent) {
            this.hotItem = isHotEvent;
            return this;
        }

        Builder setNewGroupName(String newGroupName) {
            this.newGroupName = newGroupName;
            return this;
        }

        Builder setLayoutConfig(String layoutConfig) {
            this.layoutConfig = layoutConfig;
            return this;
        }

        Builder setNotificationType(String notificationType) {
            this.notificationType = notificationType;
            return this;
        }

        Builder setPlacement(TBLPlacement placement) {
            this.placement = placement;
            return this;
        }

        Builder setPreviousGroupName(String previousGroupName) {
            this.previousGroupName = previousGroupName;
            return this;
        }


        Builder setRandomCounter(String randomCounter) {
            this.randomCounter = randomCounter;
            return this;
        }


        Builder setRecommendationItemId(String recommendationItemId) {
            this.recommendationItemId = recommendationItemId;
            return this;
        }

        Builder setResponseItemCount(int responseItemCount) {
            this.responseItemCount = responseItemCount;
            return this;
        }

        /**
         * A non-empty name set here overrides, in every serializer, the name read from the
         * placement's first item.
         */
        Builder setPlacementName(String scheduledPlacementName) {
            this.placementName = scheduledPlacementName;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }
    }
}
