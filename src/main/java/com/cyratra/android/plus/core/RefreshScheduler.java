/*
 * Schedules a periodic refresh for the given context at an interval in milliseconds.
 */
package com.cyratra.android.plus.core;

import android.content.Context;

public interface RefreshScheduler {
    void scheduleRefresh(Context context, long intervalMs);
}
