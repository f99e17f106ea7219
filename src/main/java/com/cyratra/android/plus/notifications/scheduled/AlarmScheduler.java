/*
 * Schedules and cancels the two triggers behind the scheduled-notification refresh. One is a
 * one-shot AlarmManager broadcast to ScheduledNotificationStateReceiver; the other is the periodic
 * JobScheduler job run by TBNotificationRefreshJob. The PendingIntent is built once in the
 * constructor and reused, so scheduleAlarm and cancelAlarm address the same alarm. cancelAll
 * clears both triggers.
 */
package com.cyratra.android.plus.notifications.scheduled;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
class AlarmScheduler {

    private final Context context;
    /**
     * AlarmManager.cancel matches alarms by intent equality, which ignores extras, so reusing this
     * one PendingIntent is what lets cancelAlarm find the alarm that scheduleAlarm set.
     */
    private final PendingIntent alarmIntent;

    AlarmScheduler(Context context) {
        this.context = context;
        this.alarmIntent = createAlarmIntent(context);
    }

    private void cancelJob() {
        TBNotificationRefreshJob.cancelPeriodicRefresh(context);
    }

    private PendingIntent createAlarmIntent(Context context) {
        int requestCode = 3500;
        Intent intent = new Intent(context, ScheduledNotificationStateReceiver.class);
        Bundle extras = new Bundle();
        extras.putInt("intent_key_request_code", requestCode);
        intent.putExtras(extras);
        // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent and replaces its extras
        // instead of creating a second one.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    void cancelAlarm() {
        AlarmManager manager = (AlarmManager) (context).getSystemService(Context.ALARM_SERVICE);
        // Without the system service the call does nothing and reports no error.
        if (manager != null)
            manager.cancel(alarmIntent);
    }

    public boolean isJobScheduled() {
        return TBNotificationRefreshJob.isPeriodicRefreshScheduled(context);
    }

    void scheduleAlarm(long timerInterval) {
        AlarmManager manager = (AlarmManager) (context).getSystemService(Context.ALARM_SERVICE);
        // RTC counts wall-clock time and does not wake a sleeping device. For example,
        // timerInterval 60000 fires about a minute from now. Setting again with the same
        // PendingIntent replaces the earlier alarm.
        if (manager != null)
            manager.set(AlarmManager.RTC, System.currentTimeMillis() + timerInterval, alarmIntent);
    }

    void scheduleJob(@NonNull List<String> categories, long triggerInterval) {
        // A null or empty list schedules nothing, so the job is never registered without
        // categories.
        if (categories != null && !categories.isEmpty())
            TBNotificationRefreshJob.scheduleRefreshJob(context, categories, triggerInterval);
    }

    void cancelAll() {
        cancelAlarm();
        cancelJob();
    }
}
