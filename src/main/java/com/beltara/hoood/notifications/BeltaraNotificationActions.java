/*
 * Turns the user's actions on a Beltara notification into effects. onReceive keeps only actions
 * that start with the app's action prefix, strips it and switches on the rest. Clicks and buttons
 * lower the shown count, tell the app's receivers through BeltaraNotificationReceiver and may open
 * a link via open. A dismissal only lowers the count and reports it. A multi-message step renders
 * again on the render executor. Unknown suffixes are logged.
 */
package com.beltara.hoood.notifications;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.beltara.hoood.BeltaraHoood;
import com.beltara.hoood.NotificationHandler;
import com.beltara.hoood.NotificationStore;
import com.beltara.hoood.RemoteApi;
import com.beltara.hoood.util.AppUtils;
import com.beltara.hoood.util.Logger;

/**
 * Receives what the user does with a notification shown by NotificationRenderer: a click opens
 * the notification's link (or the app), a dismissal lowers the count, the multi-message arrows
 * show the chosen message, and the buttons open their URL. The app's receivers hear of each.
 */
public class BeltaraNotificationActions extends BroadcastReceiver {

    private static final String TAG = "BeltaraNotificationActions";

    @Override
    public void onReceive(final Context context, Intent intent) {
        BeltaraHoood.setContext(context);
        String action = intent.getAction();
        String prefix = AppUtils.getActionPrefix(context);
        Logger.debug(TAG, "onReceive() called with: action = [" + action + "]");
        if (action == null || !action.startsWith(prefix)) {
            return;
        }
        // The prefix is the package name, so for com.example.app the action
        // com.example.app.BELTARA_NOTIFICATION_ACTION_CLICK becomes
        // .BELTARA_NOTIFICATION_ACTION_CLICK, which the cases match with its leading dot.
        switch (action.substring(prefix.length())) {
            case ".BELTARA_NOTIFICATION_ACTION_CLICK": {
                BeltaraNotificationObject object = intent.getParcelableExtra("beltara_object");
                // AppUtils.setNotificationCount clamps at 0, so a count already at 0 stays 0
                // instead of becoming -1.
                AppUtils.setNotificationCount(context, NotificationStore.getNotificationCount() - 1);
                RemoteApi.postActivity(205);
                BeltaraNotificationReceiver.sendNotificationClicked(context, object);
                // A missing object opens with "", which open turns into launching the app; the
                // receivers still get the click, with a null object.
                open(context, object != null ? object.getClickUrl() : "");
                break;
            }
            case ".BELTARA_NOTIFICATION_ACTION_DELETE":
                AppUtils.setNotificationCount(context, NotificationStore.getNotificationCount() - 1);
                BeltaraNotificationReceiver.sendNotificationDismissed(context);
                break;
            case ".BELTARA_NOTIFICATION_ACTION_MULTI_MESSAGE": {
                final Bundle bundle = intent.getBundleExtra("beltara_m_m_extras");
                if (bundle != null) {
                    // Showing another message may load its images, so it runs off the main thread.
                    final PendingResult result = goAsync();
                    NotificationHandler.getRenderExecutor().execute(() -> {
                        try {
                            new NotificationRenderer(context).showMultiMessage(bundle, bundle.getInt("beltara_m_m_index"));
                        } finally {
                            result.finish();
                        }
                    });
                }
                break;
            }
            case ".BELTARA_NOTIFICATION_BUTTON_ACTION_YES":
            case ".BELTARA_NOTIFICATION_BUTTON_ACTION_NO":
            case ".BELTARA_NOTIFICATION_BUTTON_ACTION_CUSTOM": {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Without the id extra, id 0 is the one cancelled.
                manager.cancel(intent.getIntExtra(".BELTARA_NOTIFICATION_ID", 0));
                AppUtils.setNotificationCount(context, NotificationStore.getNotificationCount() - 1);
                String buttonAction = intent.getStringExtra("actions");
                // All three button actions share this case; the suffix picks the receiver
                // callback, and YES and NO both go to onActionButtonClicked.
                if (action.endsWith("_CUSTOM")) {
                    BeltaraNotificationReceiver.sendCustomActionClicked(context, buttonAction);
                } else {
                    BeltaraNotificationReceiver.sendActionButtonClicked(context, buttonAction);
                }
                String url = intent.getStringExtra("url");
                // A button without a URL only reports; unlike a click without a link, it does not
                // launch the app.
                if (!TextUtils.isEmpty(url)) {
                    open(context, url);
                }
                break;
            }
            default:
                Logger.warn(TAG, "onReceive: unknown action " + action);
        }
    }

    /**
     * Opens the link in a browser, or starts the app when there is none.
     */
    private static void open(Context context, String url) {
        // An empty URL falls back to the app's launch intent, which is null when the package has
        // no launcher activity; then nothing opens.
        Intent intent = TextUtils.isEmpty(url)
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent == null) {
            return;
        }
        // A receiver's context is not an activity, so the activity has to start in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn(TAG, "open: no activity for " + url);
        }
    }
}
