/*
 * Adds a lifecycle to the scheduled-notification builder: initialize against the core with
 * optional parameters and a result listener, wakeUp when the bridge receives a wake push,
 * cancelAll, and payload handling.
 */
package com.cyratra.android.plus.core;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public abstract class ScheduledNotificationsManager extends ScheduledNotificationsBuilder {

    public abstract void initialize(@NonNull SdkPlusCore core, @Nullable Map<String, String> params, @NonNull JobListener initListener);

    public abstract void wakeUp();

    public abstract void cancelAll();

    public abstract void handleScheduledPayload(@NonNull Bundle payload, @NonNull Context context);

}
