/*
 * Exposes the scheduled-notifications manager, the service hook and the push-notifications manager
 * as components.
 */
package com.cyratra.android.plus.core;

public interface SdkComponents {
    ScheduledNotificationsManager getStateComponent();

    ServiceHook getJobComponent();

    PushNotificationsManager getListenerComponent();
}
