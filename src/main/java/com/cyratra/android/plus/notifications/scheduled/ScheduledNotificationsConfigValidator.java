/*
 * Decides whether a scheduled-notifications JSON config is usable and parses it. matches first
 * pulls out the nested sections, leaving each one null when its parent is absent. It then checks
 * the required root keys, the notifications content fields, a non-empty categoryToPlacement map,
 * the keys of each optional section that is present, the smart frequency keys and finally every
 * engagement group. The first failed check returns false. parseConfig deserializes with Gson,
 * using a custom adapter for the smart-frequency section.
 */
package com.cyratra.android.plus.notifications.scheduled;

import androidx.annotation.NonNull;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.cyratra.android.plus.common.ConstantsHolder;
import com.cyratra.android.plus.common.JsonMatcher;
import com.cyratra.android.plus.notifications.scheduled.content.NotificationContentConfig;
import com.cyratra.android.plus.notifications.scheduled.read_more.ReadMoreItemConfig;
import com.cyratra.android.plus.notifications.scheduled.read_more.ReadMoreNotificationsLayoutConfig;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Every key check here goes through JsonMatcher.hasAllKeys, and matches overrides the matcher's
 * check.
 */
class ScheduledNotificationsConfigValidator extends JsonMatcher {

    /**
     * Validates that every engagement group has its required fields and that
     * the "Default" group also has a notifications config with all required fields.
     *
     * @param engagementGroups - json array of engagement groups and notifications config
     * @return true if all groups are valid, otherwise false (also for an empty array)
     */
    private boolean areEngagementGroupsValid(JsonArray engagementGroups) {
        // Results are collected per group and scanned only after the loop, so every group is
        // visited; a single false makes the whole array invalid.
        ArrayList<Boolean> validGroups = new ArrayList<>();
        if (!(engagementGroups.size() == 0)) {
            Iterator<JsonElement> groupsIterator = engagementGroups.iterator();
            while (groupsIterator.hasNext()) {
                JsonElement element = groupsIterator.next();
                // A group with no groupName is invalid, and the loop moves on to the next group.
                JsonElement groupNameElement = element.getAsJsonObject().get("groupName");
                if (groupNameElement == null) {
                    validGroups.add(false);
                    continue;
                }
                String groupName = groupNameElement.getAsString();

                // The comparison ignores case, so "default" and "DEFAULT" get the stricter checks
                // too.
                if (groupName.equalsIgnoreCase("Default")) {
                    JsonElement notificationsConfig = element.getAsJsonObject().get("notificationsConfig");
                    // The Default group must hold every field name of EngagementGroups, while
                    // other groups need only the required subset.
                    boolean hasAllFields = JsonMatcher.hasAllKeys(element, ScheduledNotificationsConfig.SmartNotificationFrequency.EngagementGroups.getFieldNames());
                    // A Default group without notificationsConfig is invalid, whatever its other
                    // fields.
                    if (notificationsConfig != null) {
                        boolean hasAllRequiredFieldsInNotificationsConfig = JsonMatcher.hasAllKeys(notificationsConfig.getAsJsonObject(), ScheduledNotificationsConfig.SmartNotificationFrequency.EngagementGroups.NotificationsConfig.getRequiredFields());
                        if (hasAllFields && hasAllRequiredFieldsInNotificationsConfig) {
                            validGroups.add(true);
                        } else {
                            validGroups.add(false);
                        }
                    } else {
                        validGroups.add(false);
                    }
                } else {
                    // Non-default groups are checked only for the required engagement-group
                    // fields; their notificationsConfig is not inspected.
                    boolean hasAllFields = JsonMatcher.hasAllKeys(element.getAsJsonObject(), ScheduledNotificationsConfig.SmartNotificationFrequency.EngagementGroups.getRequiredFields());
                    validGroups.add(hasAllFields);
                }
            }
            for (boolean valid : validGroups) {
                if (!valid) return false;
            }
            return true;
        }
        return false;
    }


    @Override
    public boolean matches(@NonNull JsonElement elementToCheck) {

        // Each lookup gives null when the key is absent, and the null values decide which checks
        // below are skipped.
        JsonElement readMoreItem = elementToCheck.getAsJsonObject().get("readMoreItem");
        JsonElement notificationsContent = elementToCheck.getAsJsonObject().get("notificationsContent");
        JsonElement scheduledNotificationsLayout = elementToCheck.getAsJsonObject().get("scheduledNotificationsLayout");
        JsonElement smartNotificationFrequency = elementToCheck.getAsJsonObject().get("smartNotificationFrequency");
        JsonElement placementsToNotificationItems = null;
        JsonElement multipleItemNotificationsLayout = null;
        JsonElement sponsoredNotificationsLayout = null;
        JsonElement trendingNotificationsLayout = null;
        JsonElement readMoreNotificationsLayout = null;

        JsonElement engagementGroups = null;
        // Engagement groups stay null when smartNotificationFrequency is absent.
        if (smartNotificationFrequency != null) {
            engagementGroups = smartNotificationFrequency.getAsJsonObject().get("engagementGroups");
        }

        if (notificationsContent != null) {
            // The placements map is read from the categoryToPlacement key inside
            // notificationsContent.
            placementsToNotificationItems = notificationsContent.getAsJsonObject().get("categoryToPlacement");
        }
        // Each nested layout is looked up only when its parent exists, so a missing parent leaves
        // all of its children null.
        if (scheduledNotificationsLayout != null) {
            readMoreNotificationsLayout = scheduledNotificationsLayout.getAsJsonObject().get("readMoreNotificationsLayout");
            JsonElement contentNotificationLayout = scheduledNotificationsLayout.getAsJsonObject().get("contentNotificationLayout");
            if (contentNotificationLayout != null) {
                multipleItemNotificationsLayout = contentNotificationLayout.getAsJsonObject().get("multipleItemNotificationsLayout");
                JsonElement singleItemNotificationsLayouts = contentNotificationLayout.getAsJsonObject().get("singleItemNotificationsLayout");
                if (singleItemNotificationsLayouts != null) {
                    trendingNotificationsLayout = singleItemNotificationsLayouts.getAsJsonObject().get("trendingNotificationsLayout");
                    sponsoredNotificationsLayout = singleItemNotificationsLayouts.getAsJsonObject().get("sponsoredNotificationsLayout");
                }
            }
        }

        // validate all root objects exits
        if (!JsonMatcher.hasAllKeys(elementToCheck, ScheduledNotificationsConfig.getRequiredFields()))
            return false;
        // validate notifications content has all fields
        if (!JsonMatcher.hasAllKeys(notificationsContent, NotificationContentConfig.getFieldNames()))
            return false;

        // validation of placements
        if (placementsToNotificationItems != null) {
            // An empty object such as {} fails, while an absent map passes this step.
            if (placementsToNotificationItems.getAsJsonObject().keySet().isEmpty()) {
                return false;
            }
        }

        // validate read more item has all required fields
        if (readMoreItem != null && !JsonMatcher.hasAllKeys(readMoreItem, ReadMoreItemConfig.getSerializedNames()))
            return false;

        // Layout and read more sections are optional; each one is checked against its required
        // fields only when present.
        if (scheduledNotificationsLayout != null && !JsonMatcher.hasAllKeys(scheduledNotificationsLayout, ScheduledNotificationsConfig.ScheduledNotificationsLayout.getRequiredFields()))
            return false;
        if (multipleItemNotificationsLayout != null && !JsonMatcher.hasAllKeys(multipleItemNotificationsLayout, ScheduledNotificationsConfig.ScheduledNotificationsLayout.MultipleItemNotificationsLayout.getRequiredFields()))
            return false;
        if (sponsoredNotificationsLayout != null && !JsonMatcher.hasAllKeys(sponsoredNotificationsLayout, ScheduledNotificationsConfig.ScheduledNotificationsLayout.SingleItemNotificationsLayout.SponsoredNotificationsLayout.getRequiredFields()))
            return false;
        if (trendingNotificationsLayout != null && !JsonMatcher.hasAllKeys(trendingNotificationsLayout, ScheduledNotificationsConfig.ScheduledNotificationsLayout.SingleItemNotificationsLayout.TrendingNotificationsLayout.getRequiredFields()))
            return false;
        if (readMoreNotificationsLayout != null && !JsonMatcher.hasAllKeys(readMoreNotificationsLayout, ReadMoreNotificationsLayoutConfig.getSerializedNames()))
            return false;

        // The smart frequency keys are checked just before the engagement groups, which are the
        // last check.
        if (!JsonMatcher.hasAllKeys(smartNotificationFrequency, ScheduledNotificationsConfig.SmartNotificationFrequency.getRequiredFields())) {
            return false;
        }

        if (!areEngagementGroupsValid(engagementGroups.getAsJsonArray())) {
            return false;
        }

        return true;
    }

    /**
     * Always deserializes into ScheduledNotificationsConfig, whatever clazz is given, and then
     * casts; a clazz that that type cannot be cast to makes the cast throw ClassCastException.
     */
    public <T extends ConstantsHolder> T parseConfig(@NonNull JsonElement elementToParse, @NonNull Class<T> clazz) {
        GsonBuilder gson = new GsonBuilder();
        // The adapter is registered so that the smart-frequency section is read by its own
        // deserializer instead of Gson's default reflection.
        gson.registerTypeAdapter(ScheduledNotificationsConfig.SmartNotificationFrequency.class, new ScheduledNotificationsConfig.SmartNotificationFrequency.SmartNotificationFrequencyAdapter());
        return clazz.cast(gson.create().fromJson(elementToParse, ScheduledNotificationsConfig.class));
    }
}
