/*
 * Holds the fields of one push analytics event on top of the shared EventData base, filled in
 * through the nested PushEventBuilder whose chained setters each return the builder. build() hands
 * the builder to the private constructor, which copies every field across, so an event can only
 * come from a builder. PushEventTracker fills a builder for each event type and reads the values
 * back through the getters when it builds properties, params and JSON.
 */
package com.cyratra.android.plus.notifications.push;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.cyratra.android.plus.common.EventData;

@RequiresApi(api = 21)
class PushEvent extends EventData {

    public static class PushEventBuilder extends EventBuilder<PushEvent.PushEventBuilder> {

        /**
         * These start as null, so any value a caller never sets reads back as null from the
         * getters.
         */
        private String title = null, description = null, image = null, url = null, brand = null;
        /**
         * Unlike the other fields this defaults to an empty string rather than null; the tracker's
         * isEmpty checks treat both the same way.
         */
        private String eventId = "";
        private String messageId = null;
        private String pushType = null;
        /**
         * No setter writes this, so every built event carries the same channel id the renderer
         * registers its notification channel under.
         */
        private String channelId = "Breaking News";


        PushEventBuilder(String eventType, boolean requiresSessionId) {
            super(eventType, requiresSessionId);
        }

        PushEvent.PushEventBuilder setBrand(String brand) {
            this.brand = brand;
            return this;
        }

        PushEvent.PushEventBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        PushEvent.PushEventBuilder setImage(String image) {
            this.image = image;
            return this;
        }

        PushEvent.PushEventBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        PushEvent.PushEventBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        PushEvent.PushEventBuilder setPushType(String pushType) {
            this.pushType = pushType;
            return this;
        }

        public PushEvent build() {
            return new PushEvent(this);
        }

        PushEvent.PushEventBuilder setEventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        PushEvent.PushEventBuilder setMessageId(String messageId) {
            this.messageId = messageId;
            return this;
        }
    }

    @Nullable
    private final String title;
    @Nullable
    private final String description;
    @Nullable
    private final String image;
    @Nullable
    private final String url;
    @Nullable
    private final String brand;
    @Nullable
    private final String eventId;
    @Nullable
    private final String messageId;
    @Nullable
    private final String pushType;
    @Nullable
    private String channelId;

    /**
     * super(builder) runs first so the base-class values set through the builder, such as the
     * device-locked flag, are taken before the push fields are copied.
     */
    private PushEvent(PushEventBuilder builder) {
        super(builder);
        this.title = builder.title;
        this.description = builder.description;
        this.image = builder.image;
        this.url = builder.url;
        this.brand = builder.brand;
        this.eventId = builder.eventId;
        this.messageId = builder.messageId;
        this.pushType = builder.pushType;
        this.channelId = builder.channelId;
    }

    @Nullable
    String getChannelId() {
        return channelId;
    }

    @Nullable
    String getEventId() {
        return eventId;
    }

    @Nullable
    String getMessageId() {
        return messageId;
    }

    @Nullable
    String getBrand() {
        return brand;
    }

    @Nullable
    String getDescription() {
        return description;
    }

    @Nullable
    String getImage() {
        return image;
    }

    @Nullable
    String getTitle() {
        return title;
    }

    @Nullable
    String getUrl() {
        return url;
    }

    @Nullable
    String getPushType() {
        return pushType;
    }
}
