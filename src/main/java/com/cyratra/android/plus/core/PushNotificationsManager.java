/*
 * Declares what a push-notification feature must provide: one-time setup against the core with a
 * publisher id, reporting the result through a JobListener, plus handlers for token refreshes,
 * notification payloads and incoming Firebase messages. The singleton obtains an implementation
 * from the component provider and calls initialize during feature start-up.
 */
package com.cyratra.android.plus.core;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.google.firebase.messaging.RemoteMessage;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public abstract class PushNotificationsManager extends MessageUtils {

    public abstract void initialize(@NonNull SdkPlusCore core, @NonNull String pushPublisherId, @NonNull JobListener initListener);

    public abstract void onTokenRefresh(String token);

    public abstract void handleNotificationPayload(@NonNull Bundle payload, @NonNull Context context);

    public abstract void onFirebaseMessage(@NonNull RemoteMessage remoteMessage);

}
