/*
 * Handles callbacks from the notification library's receiver base class. Three callbacks have
 * observable effects: onNewToken and onUserMessageReceived write a debug log, and
 * onNotificationReceived does the real work. That path asks PushManagerLoader for the push manager
 * asynchronously and passes the notification object to showNotification. If the manager is null or
 * disabled, the notification is logged and dropped. Click, dismiss, custom-action and
 * multi-message callbacks have empty bodies.
 */
package com.cyratra.android.plus.notifications.push;

import android.content.Context;

import androidx.annotation.RequiresApi;

import com.google.firebase.messaging.RemoteMessage;
import com.beltara.hoood.notifications.BeltaraNotificationObject;
import com.cyratra.android.utils.Logger;

import java.util.ArrayList;

@RequiresApi(api = 21)
public class BeltaraPushReceiver extends com.beltara.hoood.notifications.BeltaraNotificationReceiver {
    /**
     * Simple class name, used as the tag for every log line written here.
     */
    private static final String LOG_TAG = BeltaraPushReceiver.class.getSimpleName();

    @Override
    public void onNewToken(String s, final Context context) {
        Logger.debug(LOG_TAG, "NewToken() called " + s);
    }

    @Override
    public void onActionButtonClicked(final String s, Context context) {
        String message = "NotificationActionButtons() called with: s = [" + s + "]";
    }

    @Override
    public void onNotificationClicked(BeltaraNotificationObject beltaraNotificationObject, Context context) {

    }

    @Override
    public void onCustomActionClicked(String s, Context context) {

    }

    @Override
    public void onNotificationDismissed(Context context) {

    }

    @Override
    public void onMultiMessageReceived(ArrayList<BeltaraNotificationObject> arrayList, Context context) {

    }

    @Override
    public void onNotificationReceived(final BeltaraNotificationObject beltaraNotificationObject, final Context context) {
        Logger.debug(LOG_TAG, "NotificationReceived() called");
        // The manager is looked up again for each notification instead of being kept in a field.
        // The callback can run after this method returns, which is why both parameters are final.
        // PushManagerLoader reports success only for a non-null manager whose isEnabled() is true,
        // so a disabled manager ends in the failure branch.
        PushManagerLoader.retrieveManagerAsync(new PushNotificationManager.ManagerCallback() {
            @Override
            public void onManagerRetrieved(PushNotificationManager manager) {
                manager.showNotification(beltaraNotificationObject);
            }

            @Override
            public void onManagerRetrieveFailed(Throwable e) {
                // A failed lookup is logged at debug level only, and the notification is not
                // shown.
                String message = "NotificationReceived: onManagerRetrieveFailed: " + e.getMessage();
                Logger.debug(LOG_TAG, message);
            }
        });
    }

    @Override
    public void onUserMessageReceived(RemoteMessage remoteMessage, Context context) {
        Logger.debug(LOG_TAG, "NotificationUser() called");

    }

}
