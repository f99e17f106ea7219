/*
 * Abstract push manager type that the bridge hands out. On top of PushNotificationsManager it adds
 * showing and cancelling notifications, a blocked check, the event tracker and localized strings.
 * ManagerCallback is how PushManagerLoader delivers an instance asynchronously: onManagerRetrieved
 * for an enabled manager, onManagerRetrieveFailed otherwise.
 */
package com.cyratra.android.plus.notifications.push;

import androidx.annotation.RequiresApi;

import com.beltara.hoood.notifications.BeltaraNotificationObject;
import com.cyratra.android.plus.common.LocalizationStrings;
import com.cyratra.android.plus.core.PushNotificationsManager;

@RequiresApi(api = 21)
public abstract class PushNotificationManager extends PushNotificationsManager {
    /**
     * Success always carries a non-null manager that reported isEnabled(). Bridge errors and a
     * null or disabled manager both arrive at onManagerRetrieveFailed.
     */
    public interface ManagerCallback {
        void onManagerRetrieved(PushNotificationManager pushNotificationManager);

        void onManagerRetrieveFailed(Throwable throwable);
    }

    public abstract void showNotification(BeltaraNotificationObject beltaraNotificationObject);

    public abstract boolean isPushBlocked();

    public abstract void cancelNotification();

    /**
     * Supplies the tracker that the state receiver uses to report dismissals and taps.
     */
    public abstract PushEventTracker getPushNotificationStorage();

    public abstract LocalizationStrings getLocalizationStrings();
}
