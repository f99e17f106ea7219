/*
 * Defines a fluent builder for scheduled notifications: each configuration step returns a builder
 * so calls can be chained, and the Enableable contract supplies the isEnabled check that the
 * singleton uses to decide whether the feature is ready.
 */
package com.cyratra.android.plus.core;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public abstract class ScheduledNotificationsBuilder implements Enableable{

    public abstract ScheduledNotificationsBuilder reset();

    public abstract ScheduledNotificationsBuilder withTags(@NonNull List<String> tags);

    public abstract ScheduledNotificationsBuilder withLimit(int limit);

    public abstract ScheduledNotificationsBuilder withId(String jobId);

    public abstract ScheduledNotificationsBuilder build();
}
