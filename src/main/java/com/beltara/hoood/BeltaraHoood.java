package com.beltara.hoood;

import android.content.Context;
import android.media.session.MediaSession;

import com.beltara.hoood.image.BeltaraLruImageLoader;
import com.beltara.hoood.network.ResponseCallback;
import com.beltara.hoood.notifications.BeltaraNotificationReceiver;
import com.beltara.hoood.util.AppUtils;
import com.beltara.hoood.util.Logger;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Front of the Beltara Hoood push SDK: the push client that registers the user with an api key,
 * the notification client that takes tokens and FCM messages, tracking data and shared helpers.
 */
public final class BeltaraHoood {

    private static final String TAG = "BeltaraHoood";

    /**
     * Set when sending the user failed; the next token hand-over sends the user again.
     */
    public static boolean mSendUser;

    private static final PushClient PUSH_CLIENT = new PushClient();
    private static final NotificationClient NOTIFICATION_CLIENT = new NotificationClient();
    private static final Builder BUILDER = new Builder();
    private static final BeltaraLruImageLoader IMAGE_LOADER = new BeltaraLruImageLoader();

    private static volatile Context context;
    private static volatile String apiKey;
    private static ResponseCallback pushCallback;
    private static MediaSession mediaSession;

    private BeltaraHoood() {
    }

    public static PushClient push() {
        return PUSH_CLIENT;
    }

    public static NotificationClient notification() {
        return NOTIFICATION_CLIENT;
    }

    public static Builder getBuilder() {
        return BUILDER;
    }

    public static BeltaraLruImageLoader getBeltaraLruImageLoader() {
        return IMAGE_LOADER;
    }

    /**
     * The SDK is enabled once the push client was started with an api key.
     */
    public static boolean isSdkEnabled() {
        return apiKey != null && !apiKey.isEmpty();
    }

    public static String getApiKey() {
        return apiKey;
    }

    /**
     * The running Application (android.app.ActivityThread.currentApplication()), since the SDK's
     * entry points take no context; else the context a Beltara receiver last saw.
     */
    public static Context getContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app instanceof Context) {
                return (Context) app;
            }
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            Logger.warn(TAG, "getContext: no running application");
        }
        return context;
    }

    public static void setContext(Context value) {
        if (value != null) {
            context = value.getApplicationContext() != null ? value.getApplicationContext() : value;
        }
    }

    /**
     * Adds the given values to the tracking data kept for the user; sendTrack sends them.
     */
    public static void track(HashMap<String, String> values) {
        JSONObject data = AppUtils.parseJsonObject(NotificationStore.getPendingExtraTrack());
        if (data == null) {
            data = new JSONObject();
        }
        try {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                data.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            Logger.errorWithException(TAG, "track: ", e);
        }
        NotificationStore.setPendingExtraTrack(data.toString());
    }

    /**
     * Sends the tracking data collected by track; on failure it stays stored and goes out with the
     * next activity response.
     */
    public static void sendTrack() {
        JSONObject data = AppUtils.parseJsonObject(NotificationStore.getPendingExtraTrack());
        if (data == null || data.length() == 0) {
            Logger.debug(TAG, "sendTrack: nothing to send");
            return;
        }
        if (!isSdkEnabled()) {
            Logger.warn(TAG, "sendTrack: SDK is not started, tracking data is kept");
            return;
        }
        RemoteApi.patchUserExtraTrack(NotificationStore.getToken(), data, null);
    }

    /**
     * Drops the push client's callback once it has had its answer, so later user sends do not
     * call it again.
     */
    static synchronized void resetPushCallback() {
        pushCallback = null;
    }

    private static synchronized ResponseCallback getPushCallback() {
        return pushCallback;
    }

    /**
     * Media session whose token the media style notification carries; created on first use.
     */
    public static synchronized MediaSession getMediaSessionCompat() {
        if (mediaSession == null) {
            mediaSession = new MediaSession(getContext(), TAG);
        }
        return mediaSession;
    }

    /**
     * Registers this install with the Beltara Hoood server.
     */
    public static final class PushClient {

        private PushClient() {
        }

        /**
         * The callback gets the answer to the user registration started by start.
         */
        public PushClient setCallback(ResponseCallback callback) {
            synchronized (BeltaraHoood.class) {
                pushCallback = callback;
            }
            return this;
        }

        /**
         * Enables the SDK with the api key and sends the user with the token known so far.
         */
        public void start(String key) {
            apiKey = key;
            mSendUser = false;
            Logger.debug(TAG, "start() called");
            RemoteApi.postUser(NotificationStore.getToken(), getPushCallback());
            if (NotificationStore.getPendingActivity() != 0) {
                RemoteApi.postActivity(NotificationStore.getPendingActivity());
            }
        }
    }

    /**
     * Takes the FCM token and messages, and says whether Beltara itself shows and tracks
     * notifications.
     */
    public static final class NotificationClient {

        private volatile boolean displayDisabled;
        private volatile boolean trackingDisabled;

        private NotificationClient() {
        }

        /**
         * Stores the FCM token. A new token, or a user send that failed before, goes to the
         * server once the SDK is started, and the app's receivers hear of a new token.
         */
        public void setToken(String token) {
            if (token == null) {
                return;
            }
            boolean isNewToken = !token.equals(NotificationStore.getToken());
            NotificationStore.setToken(token);
            if (isSdkEnabled() && (isNewToken || mSendUser)) {
                mSendUser = false;
                RemoteApi.postUser(token, getPushCallback());
            }
            if (isNewToken) {
                BeltaraNotificationReceiver.sendNewToken(getContext(), token);
            }
        }

        /**
         * Leaves showing notifications to the app: received notifications only go to its
         * receivers.
         */
        public void disableDisplay() {
            displayDisabled = true;
        }

        public boolean isDisplayDisabled() {
            return displayDisabled;
        }

        public boolean isTrackingDisabled() {
            return trackingDisabled;
        }

        /**
         * Handles an FCM message: a Beltara notification in the "notification" entry is handled
         * at once, one given by "notification_url" is downloaded first, and any other message goes
         * to the app's receivers.
         */
        public void handleMessage(RemoteMessage message) {
            Map<String, String> data = message.getData();
            String notification = data.get("notification");
            String notificationUrl = data.get("notification_url");
            Logger.debug(TAG, "handleMessage() called with: messageId = [" + message.getMessageId() + "]");
            if (notification != null && !notification.trim().isEmpty()) {
                try {
                    new NotificationHandler(getContext()).handleNotification(new JSONObject(notification.trim()), "");
                } catch (JSONException e) {
                    Logger.errorWithException(TAG, "handleMessage: invalid notification ", e);
                    RemoteApi.postCrashMessage(e.toString());
                }
            } else if (notificationUrl != null && !notificationUrl.isEmpty()) {
                RemoteApi.getNotification(notificationUrl, "true".equals(data.get("archive")));
            } else {
                BeltaraNotificationReceiver.sendUserMessage(getContext(), message);
            }
        }
    }

    /**
     * Options the SDK runs with.
     */
    public static final class Builder {

        private boolean beaconDisabled;
        private boolean badgeHidden;

        private Builder() {
        }

        public boolean isBeaconDisabled() {
            return beaconDisabled;
        }

        public boolean isBadgeHidden() {
            return badgeHidden;
        }
    }
}
