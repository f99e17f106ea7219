package com.cyratra.android.plus.core;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.google.firebase.messaging.RemoteMessage;
import com.cyratra.android.utils.Logger;

/**
 * The app's FCM service hands every message and new token here; each goes to the push
 * notifications manager once push initialization has a result.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class SdkPlusPushHandler {

    private static final String TAG = SdkPlusPushHandler.class.getSimpleName();

    public static void onMessageReceived(@NonNull final RemoteMessage remoteMessage) {
        withPushManager(new ReportCallback() {
            @Override
            public void onSuccess(PushNotificationsManager manager) {
                manager.onFirebaseMessage(remoteMessage);
            }

            @Override
            public void onError(Throwable error) {
                Logger.error(TAG, "onMessageReceived | push manager not available: " + error, error);
            }
        });
    }

    public static void onNewToken(@NonNull final String token) {
        withPushManager(new ReportCallback() {
            @Override
            public void onSuccess(PushNotificationsManager manager) {
                manager.onTokenRefresh(token);
            }

            @Override
            public void onError(Throwable error) {
                Logger.error(TAG, "onNewToken | push manager not available: " + error, error);
            }
        });
    }

    /**
     * The SDK's state lives on the main thread, so the request is made there. A message or token
     * that arrives before TaboolaSdkPlus.init waits for the push initialization result.
     */
    private static void withPushManager(final ReportCallback callback) {
        Runnable request = new Runnable() {
            @Override
            public void run() {
                SdkPlusBridge.getPushNotificationManagerAsync(callback);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            request.run();
        } else {
            new Handler(Looper.getMainLooper()).post(request);
        }
    }
}
