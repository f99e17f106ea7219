package com.cyratra.android.plus.core;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationsModule;
import com.cyratra.android.plus.shared.LocalStorageMigrator;

/**
 * The SDK's own components: the scheduled notifications module, the local storage migration and
 * the push notifications manager. Each getter makes a new instance.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
class DefaultSdkComponents implements SdkComponents {

    private final Context context;

    DefaultSdkComponents(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public ScheduledNotificationsManager getStateComponent() {
        return new ScheduledNotificationsModule();
    }

    @Override
    public ServiceHook getJobComponent() {
        return new LocalStorageMigrator();
    }

    @Override
    public PushNotificationsManager getListenerComponent() {
        return new com.cyratra.android.plus.notifications.push.PushNotificationsManager(context);
    }
}
