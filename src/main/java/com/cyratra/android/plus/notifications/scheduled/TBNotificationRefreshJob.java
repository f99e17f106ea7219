/*
 * JobService that periodically refreshes scheduled-notification content. scheduleRefreshJob
 * registers a persisted periodic job under one fixed id, storing the categories and the requested
 * interval in its extras. onStartJob fetches the manager asynchronously and checks whether a
 * refresh is due. refreshIfAllowed then checks the kill switch, the feature flag and the rendering
 * restrictions before fetching content for the stored categories. Refresh outcomes and blocked
 * checks end in rescheduleIfIntervalChanged, which re-registers the job whenever the configured
 * interval differs from the stored one, so config changes take effect on a later run.
 */
package com.cyratra.android.plus.notifications.scheduled;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.cyratra.android.plus.core.kill_switch.FrequentCrashBlockConfig;
import com.cyratra.android.plus.core.kill_switch.KillSwitchChecker;
import com.cyratra.android.plus.notifications.scheduled.q.NotificationRestrictions;
import com.cyratra.android.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class TBNotificationRefreshJob extends JobService {

    private static final String LOG_TAG = TBNotificationRefreshJob.class.getSimpleName();

    // The cancel, lookup and schedule calls share the same fixed job id, so they all address one
    // job.
    public static void cancelPeriodicRefresh(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            scheduler.cancel(64879717);
            Logger.info(LOG_TAG, "Canceling periodic refresh");
        }
    }

    public static boolean isPeriodicRefreshScheduled(@NonNull Context context) {
        boolean isPeriodicRefreshScheduled = false;
        JobScheduler scheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        if (null != scheduler) {
            for (JobInfo jobInfo : scheduler.getAllPendingJobs()) {
                // The assignment stores whether this job matches. The loop stops on the first
                // match, leaving true. If nothing matches, the last comparison leaves false, and
                // an empty list keeps the initial false.
                if (isPeriodicRefreshScheduled = jobInfo.getId() == 64879717)
                    break;
            }
        }
        return isPeriodicRefreshScheduled;
    }

    private void refreshIfAllowed(ScheduledNotificationManager manager, JobParameters params, NotificationRestrictions renderingRestrictions) {
        FrequentCrashBlockConfig killSwitchConfig = manager.getKillSwitchConfig();
        ScheduledNotificationsConfig scheduledNotificationsConfig = manager.getScheduledNotificationsConfig();
        // The current group feeds both the idle-timeout check and the rendering restrictions
        // below.
        ScheduledNotificationsConfig.SmartNotificationFrequency.EngagementGroups currentEngagedGroup = manager.getGroupManager().getCurrentGroup();
        // With an idle timeout of zero, the shown notification is dismissed before the checks run,
        // even if rendering is then blocked.
        if (shouldResetEngagement(currentEngagedGroup))
            manager.getContentRefresher().dismissNotification();
        boolean isBlockedByKillSwitch = KillSwitchChecker.isBlocked(getApplicationContext(), killSwitchConfig);
        boolean isBlockedByFeatureFlag = !scheduledNotificationsConfig.isFeatureEnabled();
        boolean isBlockedByRenderingRestrictions = renderingRestrictions.isRenderingRestricted(currentEngagedGroup);
        // Any one blocker skips the fetch. The job still reconciles its interval and finishes.
        if (isBlockedByKillSwitch || isBlockedByFeatureFlag || isBlockedByRenderingRestrictions) {
            String message = "onManagerRetrieved: notification rendering is restricted: " +
                    "isBlockedByKillSwitch = [" + isBlockedByKillSwitch + "] " +
                    "isBlockedByFeatureFlag = [" + isBlockedByFeatureFlag + "] " +
                    "isBlockedByRenderingRestrictions = [" + isBlockedByRenderingRestrictions + "]";

            // No refresh while restricted, only keep the job's interval up to date
            rescheduleIfIntervalChanged(manager, params);
            return;
        }

        PersistableBundle extras = params.getExtras();
        String categoriesString = extras.getString("com.cyratra.android.plus.notification.job.extras.categories");
        // With no stored categories there is nothing to fetch, but the interval is still
        // reconciled and the job finished.
        if (TextUtils.isEmpty(categoriesString)) {
            rescheduleIfIntervalChanged(manager, params);
            return;
        }

        // Splitting on ", " reverses TextUtils.join in scheduleRefreshJob. For example, "news,
        // sports" becomes [news, sports], while a category name containing ", " would come back as
        // two.
        List<String> categories = new ArrayList<>(Arrays.asList(categoriesString.split(", ")));
        refreshContent(manager, categories, params);
    }

    private void rescheduleIfIntervalChanged(ScheduledNotificationManager manager, JobParameters params) {
        PersistableBundle extras = params.getExtras();
        // getLong returns 0 when the key is absent, so a job without this extra is rescheduled
        // whenever the config interval is not 0.
        long intervalMs = extras.getLong("com.cyratra.android.plus.notification.job.extras.refreshIntervalMs");
        long repeatIntervalMs = manager.getScheduledNotificationsConfig().getJobTriggerInterval();
        // For example, a stored 3600000 with a config value now at 7200000 reschedules with
        // 7200000 and the same categories. Scheduling the same id replaces the pending job.
        if (intervalMs != repeatIntervalMs) {
            String categories = extras.getString("com.cyratra.android.plus.notification.job.extras.categories");
            ArrayList<String> categoriesList = new ArrayList<>();
            if (!TextUtils.isEmpty(categories))
                categoriesList = new ArrayList<>(Arrays.asList(categories.split(", ")));
            scheduleRefreshJob(manager.getAppContext(), categoriesList, repeatIntervalMs);
        }

        // Passing false requests no backoff retry. A periodic job still runs at its next period.
        jobFinished(params, false);
    }

    private void refreshContent(ScheduledNotificationManager manager, List<String> categories, JobParameters params) {
        // Success and failure both reconcile the interval and finish, so a failed fetch waits for
        // the next period rather than retrying.
        manager.getContentRefresher().fetchNotificationContent(categories, new RefreshCallback() {
            @Override
            public void onSuccess() {
                rescheduleIfIntervalChanged(manager, params);
            }

            @Override
            public void onError(Throwable throwable) {
                String message = "Failed to refresh Notification content with error: " + throwable.getMessage();
                rescheduleIfIntervalChanged(manager, params);
            }
        });
    }

    // Scheduling reuses the fixed id, so each call replaces any pending refresh job instead of
    // adding another.
    public static void scheduleRefreshJob(@NonNull Context context, @NonNull List<String> categories, long refreshIntervalMs) {
        Logger.debug(LOG_TAG, "scheduleNotificationRefreshJob() called with: categories = [" + categories + "], refreshIntervalMs = [" + refreshIntervalMs + "]");
        JobScheduler scheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            Logger.error(LOG_TAG, "scheduleNotificationRefreshJob error can't get JobScheduler reference");
            return;
        }

        ComponentName serviceComponent = new ComponentName(context, TBNotificationRefreshJob.class);
        // The job runs at least every 15 minutes, the requested interval is kept in the extras
        long periodMs = Math.max(900000L, refreshIntervalMs);
        JobInfo.Builder builder = new JobInfo.Builder(64879717, serviceComponent);
        builder.setPeriodic(periodMs);
        // A persisted job survives reboots, which requires the RECEIVE_BOOT_COMPLETED permission.
        builder.setPersisted(true);

        PersistableBundle persistableBundle = new PersistableBundle();
        String categoriesString = TextUtils.join(", ", categories);
        persistableBundle.putString("com.cyratra.android.plus.notification.job.extras.categories", categoriesString);
        // The unclamped value is stored. For example, a request of 60000 runs every 900000 ms but
        // stores 60000, and rescheduleIfIntervalChanged compares the config against this stored
        // value.
        persistableBundle.putLong("com.cyratra.android.plus.notification.job.extras.refreshIntervalMs", refreshIntervalMs);
        builder.setExtras(persistableBundle);
        scheduler.schedule(builder.build());
    }

    private boolean shouldResetEngagement(ScheduledNotificationsConfig.SmartNotificationFrequency.EngagementGroups currentEngagedGroup) {
        long ttl = currentEngagedGroup.getNotificationsConfig().getIdleNotificationTimeoutMs();
        // The result is true only for a timeout of exactly 0. Both -1 and positive values return
        // false.
        return ttl != -1 && ttl == 0;
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        NotificationManagerHelper.withManagerAsync(new ScheduledNotificationManager.ManagerCallback() {
            @Override
            public void onError(Throwable throwable) {
                // A failed manager lookup ends this run without a retry.
                jobFinished(params, false);
            }

            @Override
            public void onSuccess(ScheduledNotificationManager manager) {
                ScheduledNotificationsConfig config = manager.getScheduledNotificationsConfig();
                NotificationRestrictions renderingRestrictions = manager.getRenderingRestrictions();
                // If the config's trigger interval says no refresh is due yet, the run ends
                // without fetching.
                if (renderingRestrictions.isRefreshDue(config.getJobTriggerInterval())) {
                    refreshIfAllowed(manager, params, renderingRestrictions);
                    return;
                }

                jobFinished(params, false);
            }
        });
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
