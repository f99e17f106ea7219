package com.cyratra.android.plus.notifications.push;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.cyratra.android.plus.core.PushNotificationsManager;
import com.cyratra.android.plus.core.ReportCallback;
import com.cyratra.android.plus.core.SdkPlusBridge;

@RequiresApi(api = 21)
public class PushManagerLoader {
    /**
     * Bridge errors go to onManagerRetrieveFailed. onManagerRetrieved is called only with a
     * non-null manager that reports isEnabled(). The cast requires the bridge to return a
     * PushNotificationManager.
     */
    public static void retrieveManagerAsync(@NonNull final PushNotificationManager.ManagerCallback callback) {
        SdkPlusBridge.getPushNotificationManagerAsync(new ReportCallback() {
            @Override
            public void onError(Throwable throwable) {
                callback.onManagerRetrieveFailed(throwable);
            }

            @Override
            public void onSuccess(PushNotificationsManager manager) {
                if (manager != null && manager.isEnabled()) {
                    callback.onManagerRetrieved((PushNotificationManager) manager);

                } else {
                    callback.onManagerRetrieveFailed(new IllegalStateException("Push notification manager is unavailable or disabled"));
                }
            }
        });
    }
}
