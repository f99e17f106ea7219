/*
 * Holds the top-level choice between the single-item and multiple-item notification layouts, read
 * from the configured preferred content layout. Unknown names fall back to the single-item layout.
 * It serializes as one object keyed by the enum's simple class name.
 */
package com.cyratra.android.plus.notifications.scheduled.layout;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationsConfig;

public class NotificationLayoutModel extends LayoutModel {
    private static final String TAG = "NotificationLayoutModel";

    private NotificationLayoutType layoutType;

    public static NotificationLayoutModel create(final @NonNull ScheduledNotificationsConfig.ScheduledNotificationsLayout layoutConfig) {
        NotificationLayoutModel notificationLayoutModel = new NotificationLayoutModel();

        // An unrecognised preferred layout yields SingleContentNotificationLayout rather than
        // failing.
        NotificationLayoutType layoutType = NotificationLayoutType.fromValue(layoutConfig.getPreferredContentLayout());
        notificationLayoutModel.setLayoutType(layoutType);

        return notificationLayoutModel;
    }

    private void setLayoutType(NotificationLayoutType layoutType) {
        this.layoutType = layoutType;
    }

    @NonNull
    @Override
    JsonElement toJsonObject() {
        JsonObject jsonObject = new JsonObject();
        // The key comes from the class name, giving e.g.
        // {"NotificationLayoutType":{"layout":"multipleItemNotificationsLayout"}}; renaming the
        // enum changes the JSON key.
        jsonObject.add(NotificationLayoutType.class.getSimpleName(), layoutType.toJsonObject());
        return jsonObject;
    }

    public NotificationLayoutType getLayoutType() {
        return this.layoutType;
    }

    public enum NotificationLayoutType {
        SingleContentNotificationLayout("singleItemNotificationsLayout"),
        MultipleContentNotificationLayout("multipleItemNotificationsLayout");

        /**
         * The value is both the config string matched in fromValue and the string written to JSON,
         * so each value must be unique.
         */
        private final String value;

        NotificationLayoutType(String value) {
            this.value = value;
        }

        @NonNull
        JsonElement toJsonObject() {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("layout", value);
            return jsonObject;
        }

        String getValue() {
            return this.value;
        }

        @NonNull
        @Override
        public String toString() {
            return getValue();
        }

        static NotificationLayoutType getDefault() {
            return SingleContentNotificationLayout;
        }

        static NotificationLayoutType fromValue(String layoutName) {
            // A String switch calls hashCode on its argument, so a null layoutName throws
            // NullPointerException instead of reaching the default branch.
            switch (layoutName) {
                case "singleItemNotificationsLayout":
                    return SingleContentNotificationLayout;
                case "multipleItemNotificationsLayout":
                    return MultipleContentNotificationLayout;
                default:
                    return getDefault();
            }
        }
    }
}
