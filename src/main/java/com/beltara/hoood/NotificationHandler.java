package com.beltara.hoood;

import android.content.Context;

import com.beltara.hoood.notifications.BeltaraNotificationObject;
import com.beltara.hoood.notifications.BeltaraNotificationReceiver;
import com.beltara.hoood.notifications.NotificationRenderer;
import com.beltara.hoood.util.AppUtils;
import com.beltara.hoood.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Turns a received notification entry into BeltaraNotificationObjects, hands them to the app's
 * receivers and, unless the display is left to the app, shows them. An entry with an "mm" array is
 * a multi-message notification.
 */
public class NotificationHandler {

    private static final String TAG = "NotificationHandler";

    /**
     * Showing loads the images, which blocks, so it runs on this thread.
     */
    private static final ExecutorService RENDER_EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "BeltaraHooodRender");
        thread.setDaemon(true);
        return thread;
    });

    private final Context context;

    public NotificationHandler(Context context) {
        this.context = context;
    }

    public static ExecutorService getRenderExecutor() {
        return RENDER_EXECUTOR;
    }

    /**
     * @param archiveUrl the URL the entry was downloaded from when it is archived, else ""; an
     *                   archived notification without a link opens it.
     */
    public void handleNotification(JSONObject json, String archiveUrl) throws JSONException {
        if (context == null) {
            Logger.warn(TAG, "handleNotification: no context, notification dropped");
            return;
        }
        JSONArray messages = json.optJSONArray("mm");
        if (messages != null) {
            final ArrayList<BeltaraNotificationObject> list = new ArrayList<>();
            for (int i = 0; i < messages.length(); i++) {
                list.add(parse(messages.getJSONObject(i), archiveUrl));
            }
            if (list.isEmpty()) {
                Logger.warn(TAG, "handleNotification: empty multi-message");
                return;
            }
            BeltaraNotificationReceiver.sendMultiMessageReceived(context, list);
            if (!BeltaraHoood.notification().isDisplayDisabled()) {
                RENDER_EXECUTOR.execute(() -> {
                    new NotificationRenderer(context).createMultiMessageNotification(list, null, list.size());
                    AppUtils.setNotificationCount(context, NotificationStore.getNotificationCount() + 1);
                });
            }
        } else {
            final BeltaraNotificationObject object = parse(json, archiveUrl);
            BeltaraNotificationReceiver.sendNotificationReceived(context, object);
            // The renderer fires the tracker and decides about display itself.
            RENDER_EXECUTOR.execute(() -> {
                new NotificationRenderer(context).showSingleNotification(object, false);
                if (!BeltaraHoood.notification().isDisplayDisabled()) {
                    AppUtils.setNotificationCount(context, NotificationStore.getNotificationCount() + 1);
                }
            });
        }
    }

    private static BeltaraNotificationObject parse(JSONObject json, String archiveUrl) {
        BeltaraNotificationObject object = BeltaraNotificationObject.fromJson(json);
        if (archiveUrl != null && !archiveUrl.isEmpty()) {
            object.setArchiveUrl(archiveUrl);
        }
        return object;
    }
}
