/*
 * Connects SDK events to the app's own receiver through explicit broadcasts. Each static send
 * method puts its payload under a fixed extra key and calls send. send finds the manifest
 * receivers whose class extends this one, sets the action to the package prefix plus the event
 * name, and sends one copy to each. onReceive reverses this: it strips the prefix, matches the
 * event name and reads the same extra key back before calling the subclass's callback. Event names
 * and extra keys must therefore stay identical on both sides.
 */
package com.beltara.hoood.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.beltara.hoood.BeltaraHoood;
import com.beltara.hoood.util.AppUtils;
import com.beltara.hoood.util.Logger;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's Beltara receiver. The SDK sends its events as explicit broadcasts to every
 * receiver of the app's manifest that extends this class, and onReceive hands each one to its
 * callback.
 */
public abstract class BeltaraNotificationReceiver extends BroadcastReceiver {

    private static final String TAG = "BeltaraNotificationReceiver";

    /**
     * Event names are suffixes: send adds the package prefix and onReceive strips it, so for
     * com.example.app the full action is com.example.app.BELTARA_PUSH_NEW_TOKEN.
     */
    private static final String NEW_TOKEN = ".BELTARA_PUSH_NEW_TOKEN";
    private static final String ACTION_BUTTON = ".BELTARA_PUSH_ACTION_BUTTON";
    private static final String NOTIFICATION_CLICKED = ".BELTARA_PUSH_NOTIFICATION_CLICKED";
    private static final String CUSTOM_ACTION = ".BELTARA_PUSH_CUSTOM_ACTION";
    private static final String NOTIFICATION_DISMISSED = ".BELTARA_PUSH_NOTIFICATION_DISMISSED";
    private static final String MULTI_MESSAGE_RECEIVED = ".BELTARA_PUSH_MULTI_MESSAGE_RECEIVED";
    private static final String NOTIFICATION_RECEIVED = ".BELTARA_PUSH_NOTIFICATION_RECEIVED";
    private static final String USER_MESSAGE = ".BELTARA_PUSH_USER_MESSAGE";

    /**
     * A new FCM token was stored.
     */
    public abstract void onNewToken(String token, Context context);

    /**
     * The first or second button of a notification was pressed; gets the button's action.
     */
    public abstract void onActionButtonClicked(String action, Context context);

    public abstract void onNotificationClicked(BeltaraNotificationObject beltaraNotificationObject, Context context);

    /**
     * A further button of a notification was pressed; gets the button's action.
     */
    public abstract void onCustomActionClicked(String action, Context context);

    public abstract void onNotificationDismissed(Context context);

    public abstract void onMultiMessageReceived(ArrayList<BeltaraNotificationObject> messages, Context context);

    public abstract void onNotificationReceived(BeltaraNotificationObject beltaraNotificationObject, Context context);

    /**
     * An FCM message that is not a Beltara notification, for the app.
     */
    public abstract void onUserMessageReceived(RemoteMessage remoteMessage, Context context);

    @Override
    public void onReceive(Context context, Intent intent) {
        BeltaraHoood.setContext(context);
        String action = intent.getAction();
        String prefix = AppUtils.getActionPrefix(context);
        if (action == null || !action.startsWith(prefix)) {
            Logger.warn(TAG, "onReceive: unknown action " + action);
            return;
        }
        switch (action.substring(prefix.length())) {
            case NEW_TOKEN:
                onNewToken(intent.getStringExtra("token"), context);
                break;
            case ACTION_BUTTON:
                onActionButtonClicked(intent.getStringExtra("actions"), context);
                break;
            case NOTIFICATION_CLICKED:
                // A missing extra reaches the callback as null, as when sendNotificationClicked
                // was given a null object.
                onNotificationClicked(intent.<BeltaraNotificationObject>getParcelableExtra("beltara_object"), context);
                break;
            case CUSTOM_ACTION:
                onCustomActionClicked(intent.getStringExtra("actions"), context);
                break;
            case NOTIFICATION_DISMISSED:
                onNotificationDismissed(context);
                break;
            case MULTI_MESSAGE_RECEIVED:
                // Read under the same key that sendMultiMessageReceived wrote, as an ArrayList of
                // parcelled objects.
                onMultiMessageReceived(intent.<BeltaraNotificationObject>getParcelableArrayListExtra("beltara_m_m_extras"), context);
                break;
            case NOTIFICATION_RECEIVED:
                onNotificationReceived(intent.<BeltaraNotificationObject>getParcelableExtra("beltara_object"), context);
                break;
            case USER_MESSAGE:
                onUserMessageReceived(intent.<RemoteMessage>getParcelableExtra("message"), context);
                break;
            default:
                Logger.warn(TAG, "onReceive: unknown action " + action);
        }
    }

    public static void sendNewToken(Context context, String token) {
        send(context, NEW_TOKEN, new Intent().putExtra("token", token));
    }

    static void sendActionButtonClicked(Context context, String action) {
        send(context, ACTION_BUTTON, new Intent().putExtra("actions", action));
    }

    static void sendNotificationClicked(Context context, BeltaraNotificationObject object) {
        send(context, NOTIFICATION_CLICKED, new Intent().putExtra("beltara_object", object));
    }

    static void sendCustomActionClicked(Context context, String action) {
        send(context, CUSTOM_ACTION, new Intent().putExtra("actions", action));
    }

    static void sendNotificationDismissed(Context context) {
        send(context, NOTIFICATION_DISMISSED, new Intent());
    }

    public static void sendMultiMessageReceived(Context context, ArrayList<BeltaraNotificationObject> messages) {
        send(context, MULTI_MESSAGE_RECEIVED, new Intent().putParcelableArrayListExtra("beltara_m_m_extras", messages));
    }

    public static void sendNotificationReceived(Context context, BeltaraNotificationObject object) {
        send(context, NOTIFICATION_RECEIVED, new Intent().putExtra("beltara_object", object));
    }

    /**
     * The message travels whole, so it arrives as it was received, without a recipient too.
     */
    public static void sendUserMessage(Context context, RemoteMessage message) {
        send(context, USER_MESSAGE, new Intent().putExtra("message", message));
    }

    private static void send(Context context, String event, Intent intent) {
        // Without a context no receiver can be looked up or reached, so the event is dropped with
        // a warning.
        if (context == null) {
            Logger.warn(TAG, "send " + event + ": no context");
            return;
        }
        // The manifest is scanned again on every send, so a receiver declared in the app is found
        // with no registration call.
        List<String> receivers = findReceivers(context);
        // This does not stop the send: with an empty list the loop below sends nothing, so the
        // warning is the only effect.
        if (receivers.isEmpty()) {
            Logger.warn(TAG, "send " + event + ": no receiver extends BeltaraNotificationReceiver");
        }
        intent.setAction(AppUtils.getActionPrefix(context) + event);
        for (String receiver : receivers) {
            // Each broadcast gets its own copy of the intent, so setClassName aims it at one
            // receiver; the explicit class also keeps delivery inside this package.
            context.sendBroadcast(new Intent(intent).setClassName(context, receiver));
        }
    }

    /**
     * Class names of the manifest's receivers that extend this class.
     */
    private static List<String> findReceivers(Context context) {
        List<String> result = new ArrayList<>();
        try {
            // GET_RECEIVERS fills info.receivers with the manifest's receivers; the array can be
            // null, hence the check below.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
            if (info.receivers != null) {
                for (ActivityInfo receiver : info.receivers) {
                    try {
                        // Passing false skips static initialisation, so only the class hierarchy
                        // is checked; a class that fails to load is logged and skipped, and the
                        // scan goes on.
                        Class<?> type = Class.forName(receiver.name, false, context.getClassLoader());
                        // isAssignableFrom accepts any depth of subclassing, so a receiver that
                        // extends a subclass of this class also gets events.
                        if (BeltaraNotificationReceiver.class.isAssignableFrom(type)) {
                            result.add(receiver.name);
                        }
                    } catch (ClassNotFoundException | LinkageError e) {
                        Logger.warn(TAG, "findReceivers: " + receiver.name + " " + e);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only the app's own package is looked up here; on failure the empty list makes send
            // deliver nothing.
            Logger.errorWithException(TAG, "findReceivers: ", e);
        }
        return result;
    }
}
