/*
 * Runs the periodic remote-config refresh as a platform JobService under one fixed job id.
 * rescheduleJobIfNeeded compares the pending job's stored interval with the requested one and
 * schedules again only on a mismatch or a missing job. Each run waits for the SDK core, triggers
 * an asynchronous config update, and reports completion through the two callback classes.
 */
package com.cyratra.android.plus.core;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.concurrent.TimeUnit;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class RemoteConfigRefreshJob extends JobService {

    static final String TAG = RemoteConfigRefreshJob.class.getSimpleName();

    /**
     * Safe to call repeatedly with the same value: once a matching job is pending, nothing is
     * scheduled again.
     */
    public static void rescheduleJobIfNeeded(@NonNull Context context, long refreshIntervalMs) {
        String message = "rescheduleJobIfNeeded() called with: refreshIntervalMs = [" + refreshIntervalMs + "]";

        if (isJobScheduleChanged(context, refreshIntervalMs)) {
            scheduleRemoteConfigRefreshJob(context, refreshIntervalMs);
        }
    }

    public static void scheduleRemoteConfigRefreshJob(@NonNull Context context, long refreshIntervalMs) {
        String message = "scheduleRemoteConfigRefreshJob() called with: refreshIntervalMs = [" + refreshIntervalMs + "]";

        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null) {
            return;
        }

        ComponentName serviceComponent = new ComponentName(context, RemoteConfigRefreshJob.class);
        // Periodic jobs can't run more often than every 15 minutes
        long refreshJobIntervalMs = Math.max(TimeUnit.MINUTES.toMillis(15L), refreshIntervalMs);

        // Scheduling under the same id replaces any existing job with that id, so there is at most
        // one refresh job.
        JobInfo.Builder builder = new JobInfo.Builder(64879728, serviceComponent);
        builder.setPeriodic(refreshJobIntervalMs);
        // The job is kept across device reboots.
        builder.setPersisted(true);
        PersistableBundle extras = new PersistableBundle();
        // The requested interval is stored here, not the clamped period. For example, a request of
        // 5 minutes gives a 15-minute period but stores 5 minutes, so a later check with 5 minutes
        // matches and does not reschedule.
        extras.putLong("com.cyratra.android.plus.core.remote_config.extras.refreshIntervalMs", refreshIntervalMs);
        builder.setExtras(extras);
        jobScheduler.schedule(builder.build());
    }

    /**
     * Returns true when no pending job has the fixed id, or when its stored interval differs from
     * the one requested.
     */
    private static boolean isJobScheduleChanged(@NonNull Context context, long refreshIntervalMs) {
        boolean isScheduleChanged = false;
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = null;
        if (jobScheduler != null) {
            for (JobInfo jobInfo : jobScheduler.getAllPendingJobs()) {
                if (jobInfo.getId() == 64879728) {
                    job = jobInfo;
                    break;
                }
            }
        }
        if (job == null) {
            isScheduleChanged = true;
        } else if (job.getExtras().getLong("com.cyratra.android.plus.core.remote_config.extras.refreshIntervalMs", -1L) != refreshIntervalMs) {
            isScheduleChanged = true;
        }

        return isScheduleChanged;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        SdkPlusBridge.getSdkPlusCoreAsync(new JobConfigCallback(this, params));
        // True tells the platform the work continues asynchronously; the callbacks must call
        // jobFinished to release the job.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // False means an interrupted run is not rescheduled; the next periodic run takes over.
        return false;
    }
}
