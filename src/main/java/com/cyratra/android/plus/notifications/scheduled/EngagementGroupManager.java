/*
 * Tracks how engaged the user is and moves them between the engagement groups defined in the
 * SmartNotificationFrequency config. countSession adds engaged actions and promotes at the group's
 * engaged threshold. countEvent only adds unengaged actions. updateGroup acts once the group's
 * counting interval has passed: it demotes if the unengaged threshold was reached, and otherwise
 * only starts a new counting window. The current group name, both counters and the window
 * timestamp live in NotificationPrefs, and every group change is also reported to
 * NotificationEventReporter.
 */
package com.cyratra.android.plus.notifications.scheduled;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyratra.android.plus.notifications.scheduled.q.NotificationRestrictions;

public class EngagementGroupManager {
    private final ScheduledNotificationsConfig.SmartNotificationFrequency frequency;
    private final NotificationEventReporter groupStore;
    private final NotificationPrefs stateStore;

    public EngagementGroupManager(@NonNull NotificationEventReporter groupStore, @NonNull NotificationPrefs stateStore,
                                  @NonNull ScheduledNotificationsConfig.SmartNotificationFrequency frequency) {
        this.groupStore = groupStore;
        this.stateStore = stateStore;
        this.frequency = frequency;
    }

    /**
     * If downgradeTo is empty, the user stays in the same group, but the demotion is still
     * reported and the counters and timestamp are reset, which starts a fresh window.
     */
    private void assignGroup(@NonNull ScheduledNotificationsConfig.SmartNotificationFrequency.EngagementGroups groupConfig) {
        String newGroupName = groupConfig.getDowngradeTo();
        if (TextUtils.isEmpty(newGroupName))
            newGroupName = groupConfig.getGroupName();
        groupStore.reportEngagementGroupDemoted(groupConfig.getGroupName(), newGroupName);
        stateStore.setCurrentEngagedGroupType(newGroupName);
        resetCounters(true);
    }

    @Nullable
    private ScheduledNotificationsConfig.SmartNotificationFrequency.EngagementGroups findGroupByName(@NonNull String groupName) {
        // Matching ignores case, and the first matching config entry wins if names repeat.
        for (ScheduledNotificationsConfig.SmartNotificationFrequency.EngagementGroups group : frequency.getEngagementGroups()) {
            if (group.getGroupName().equalsIgnoreCase(groupName))
                return group;
        }
        return null;
    }

    /**
     * Only demotion and window expiry move the timestamp. A promotion keeps it, so the current
     * window keeps running.
     */
    private void resetCounters(boolean resetTimestamp) {
        if (resetTimestamp)
            stateStore.setLastActionsCountTimestamp(System.currentTimeMillis());
        stateStore.setEngagedActionsCount(0);
        stateStore.setUnengagedActionsCount(0);
    }

    /**
     * If upgradeTo is empty, the user keeps the same group name. The counters still drop to zero.
     */
    private void promoteToNextGroup(@NonNull ScheduledNotificationsConfig.SmartNotificationFrequency.EngagementGroups currentGroupConfig) {
        String upgradeToGroup = currentGroupConfig.getUpgradeTo();
        if (TextUtils.isEmpty(upgradeToGroup))
            upgradeToGroup = currentGroupConfig.getGroupName();
        String message = "promoteUserToNextGroup: promoted to " + upgradeToGroup;
        groupStore.reportEngagementGroupPromoted(currentGroupConfig.getGroupName(), upgradeToGroup);
        stateStore.setCurrentEngagedGroupType(upgradeToGroup);
        resetCounters(false);
    }

    void updateGroup() {
        ScheduledNotificationsConfig.SmartNotificationFrequency.EngagementGroups currentGroup = getCurrentGroup();
        if (currentGroup != null) {
            // The decision rests on the timestamp of the last counter reset. Before the group's
            // interval has elapsed, the method changes nothing.
            boolean isDecayIntervalExceeded = NotificationRestrictions.isIntervalExceeded(stateStore.getLastActionsCountTimestamp(), currentGroup.getUserActionsCountInterval(), System.currentTimeMillis());
            // For example, unengaged threshold 3 with a stored count of 3 demotes. A threshold of
            // -1 never demotes.
            boolean isDemotionLimitReached = isThresholdReached(stateStore.getUnengagedActionsCount(), currentGroup.getUnengagedThreshold());
            if (isDecayIntervalExceeded) {
                if (isDemotionLimitReached) {
                    assignGroup(currentGroup);
                } else {
                    // The window expired below the threshold, so the group stays the same and both
                    // counters restart with a new timestamp.
                    resetCounters(true);
                }
            }
        }
    }

    @NonNull
    public ScheduledNotificationsConfig.SmartNotificationFrequency.EngagementGroups getCurrentGroup() {
        String currentEngagedGroup = stateStore.getCurrentEngagedGroupType();
        ScheduledNotificationsConfig.SmartNotificationFrequency.EngagementGroups engagedGroup = findGroupByName(currentEngagedGroup);
        if (engagedGroup != null) {
            return engagedGroup;
        }

        // An unknown or unset stored name falls back to the group named Default.
        engagedGroup = findGroupByName("Default");
        if (engagedGroup != null) {
            return engagedGroup;
        }

        // The method never returns null: a config without a Default group makes every caller throw
        // here.
        throw new IllegalArgumentException("default engagement group is missing");
    }

    void countSession() {
        ScheduledNotificationsConfig.SmartNotificationFrequency.EngagementGroups currentGroup = getCurrentGroup();
        if (currentGroup != null) {
            // The count includes this session. For example, with threshold 5 and a stored count of
            // 4, the new count 5 promotes and the counters reset to 0, so 5 is never stored.
            int engageActionsCount = stateStore.getEngagedActionsCount() + 1;
            boolean isPromotionLimitReached = isThresholdReached(engageActionsCount, currentGroup.getEngagedThreshold());
            if (isPromotionLimitReached) {
                promoteToNextGroup(currentGroup);
            } else {
                stateStore.setEngagedActionsCount(engageActionsCount);
            }
        }
    }

    void countEvent() {
        // No threshold is checked here. Demotion is only evaluated later by updateGroup.
        int unengageActionsCount = stateStore.getUnengagedActionsCount() + 1;
        stateStore.setUnengagedActionsCount(unengageActionsCount);
    }

    public static boolean isThresholdReached(int count, int threshold) {
        // -1 means the threshold is not defined
        if (threshold == -1)
            return false;

        // Reaching the threshold exactly counts. For example, count 2 with threshold 2 is true,
        // and threshold 0 is true for any non-negative count.
        if (count >= threshold)
            return true;

        return false;
    }
}
