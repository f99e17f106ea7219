/*
 * Broadcast receiver for actions taken on a shown notification. Intents with extras trigger an
 * asynchronous lookup of the push manager, then a dispatch on the integer request-code extra. Code
 * 4100 reports a dismissal with the content carried in the intent. Code 5300 handles a tap: taps
 * are throttled through a static timestamp, a toast is shown when offline, and otherwise system
 * dialogs are closed and the app's click activity is started with the content. The tap is then
 * reported, the notification cancelled and the timestamp recorded.
 */
package com.cyratra.android.plus.notifications.push;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.cyratra.android.plus.common.SystemStateUtil;
import com.cyratra.android.plus.notifications.push.models.BreakingNotificationContent;
import com.cyratra.android.utils.Logger;

@RequiresApi(api = 21)
public class PushNotificationsStateReceiver extends BroadcastReceiver {
    @SuppressWarnings("unused")
    private static final String LOG_TAG = PushNotificationsStateReceiver.class.getSimpleName();
    /**
     * Static, so it is shared by every receiver instance in the process. The value 0 means no tap
     * has been handled yet, so the first tap always passes the check.
     */
    private static long lastClickTimeMillis = 0;

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification shade.
     */
    private void sendCloseSystemDialogs(Context context) {
        Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(closeDialogs);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Intents without extras are ignored before any manager lookup takes place.
        if (intent != null && intent.getExtras() != null) {
            PushManagerLoader.retrieveManagerAsync(new PushNotificationManager.ManagerCallback() {
                @Override
                public void onManagerRetrieved(PushNotificationManager manager) {
                    // The event tracker is taken from the same manager that handles the request.
                    handleRequest(context, intent, manager, manager.getPushNotificationStorage());
                }

                @Override
                public void onManagerRetrieveFailed(Throwable e) {
                    Logger.error(LOG_TAG, "onReceive: failed to handle request : getPushNotificationManagerAsync failed : " + e.getMessage());
                }
            });
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void handleRequest(Context context, Intent intent, PushNotificationManager manager, PushEventTracker storage) {
        // A missing extra gives -1, which reaches the default branch and changes nothing.
        int requestCode = intent.getIntExtra("intent_key_request_code", -1);
        switch (requestCode) {
            case 4100:
                // Content is null if the extra is missing, and is passed to the tracker as it is.
                BreakingNotificationContent content = intent.getParcelableExtra("com.cyratra.android.plus.notification.NOTIFICATION_INTENT_EXTRA_KEY_PUSH_CONTENT");
                storage.sendPushDismissed(content);
                break;
            case 5300:
                handleBreakingClick(context, intent, manager, storage);
                break;
            default:
                String message = "onReceive: Illegal request code: " + requestCode;
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void handleBreakingClick(Context context, Intent intent, PushNotificationManager manager, PushEventTracker storage) {
        // ignore fast taps
        if (System.currentTimeMillis() < lastClickTimeMillis + 3000L) {
            // Returns without updating lastClickTimeMillis.
            return;
        }

        // notify user if there's no Internet
        if (!SystemStateUtil.isNetworkConnected(context)) {
            String errorMessage = manager.getLocalizationStrings().getErrorConnectionNotAvailable();
            Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            // The timestamp is not updated on this path, so the user can tap again at once after
            // reconnecting.
            return;
        }

        // hide notification after click, similarly to standard behavior
        sendCloseSystemDialogs(context);

        // retrieve breaking item data from intent
        BreakingNotificationContent content = intent.getParcelableExtra("com.cyratra.android.plus.notification.NOTIFICATION_INTENT_EXTRA_KEY_PUSH_CONTENT");

        // prepare click event intent and notify click listener
        Intent pushClickIntent = new Intent("com.cyratra.android.plus.notification.NOTIFICATION_CLICK_EVENT");
        // NEW_TASK is required to start an activity from a receiver's context. SINGLE_TOP together
        // with CLEAR_TOP reuses an existing instance of the target activity instead of stacking a
        // new one.
        pushClickIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);

        pushClickIntent.putExtra("notification_type",
                "breaking");
        pushClickIntent.putExtra("com.cyratra.android.plus.notification.NOTIFICATION_INTENT_EXTRA_KEY_PUSH_CONTENT", content);
        // Restricting the package keeps this implicit action inside the current app.
        pushClickIntent.setPackage(context.getPackageName());

        // If no activity handles the action, the exception is caught and the method carries on, so
        // the tap is still tracked and the notification still cancelled.
        try {
            context.startActivity(pushClickIntent);
        } catch (ActivityNotFoundException e) {
            e.getMessage();
        }

        // track push click event
        storage.sendTapNotification(content);

        // hide the push
        PushNotificationManager pushNotificationManager = manager;
        pushNotificationManager.cancelNotification();

        // Set last, so the throttle window counts from the end of a fully handled tap.
        lastClickTimeMillis = System.currentTimeMillis();
    }
}
