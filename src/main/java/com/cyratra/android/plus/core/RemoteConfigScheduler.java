/*
 * Implements refresh scheduling by delegating to RemoteConfigRefreshJob, which reschedules its job
 * for the given interval if needed.
 */
package com.cyratra.android.plus.core;

import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class RemoteConfigScheduler implements RefreshScheduler {

    @Override
    public void scheduleRefresh(Context context, long intervalMs) {
        RemoteConfigRefreshJob.rescheduleJobIfNeeded(context, intervalMs);
    }
}
