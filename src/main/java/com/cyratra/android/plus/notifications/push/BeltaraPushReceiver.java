package com.cyratra.android.plus.notifications.push;

import android.content.Context;

import androidx.annotation.RequiresApi;

import com.google.firebase.messaging.RemoteMessage;
import com.beltara.hoood.notifications.BeltaraNotificationObject;
import com.cyratra.android.utils.Logger;

import java.util.ArrayList;

/**
 * Requires API 21, the same level as the push manager classes this receiver calls into.
 */
@RequiresApi(api = 21)
public class BeltaraPushReceiver extends com.beltara.hoood.notifications.a_2 {
    private static final String LOG_TAG = BeltaraPushReceiver.class.getSimpleName();

    /**
     * Only logs the string it receives.
     */
    @Override
    public void a(String s, final Context context) {
        Logger.debug(LOG_TAG, "NewToken() called " + s);
    }

    @Override
    public void b(final String s, Context context) {
        String message = "NotificationActionButtons() called with: s = [" + s + "]";
    }

    @Override
    public void c(BeltaraNotificationObject beltaraNotificationObject, Context context) {

    }

    @Override
    public void d(String s, Context context) {

    }

    @Override
    public void e(Context context) {

    }

    @Override
    public void f(ArrayList<BeltaraNotificationObject> arrayList, Context context) {

    }

    /**
     * The manager is fetched asynchronously, so the notification is rendered inside the callback.
     * The object and context are final so the anonymous callback can capture them.
     */
    @Override
    public void g(final BeltaraNotificationObject beltaraNotificationObject, final Context context) {
        Logger.debug(LOG_TAG, "NotificationReceived() called");
        PushManagerLoader.retrieveManagerAsync(new PushNotificationManager.ManagerCallback() {
            @Override
            public void onManagerRetrieved(PushNotificationManager manager) {
                manager.showNotification(beltaraNotificationObject);
            }

            @Override
            public void onManagerRetrieveFailed(Throwable e) {
                String message = "NotificationReceived: onManagerRetrieveFailed: " + e.getMessage();
            }
        });
    }

    /**
     * Only logs. The remote message is not used.
     */
    @Override
    public void h(RemoteMessage remoteMessage, Context context) {
        Logger.debug(LOG_TAG, "NotificationUser() called");

    }

}
