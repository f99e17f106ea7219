/*
 * Turns moments in the push-notification lifecycle into PushEvent records and reports them through
 * the inherited EventReporter machinery. Each send method creates a builder with a fixed event
 * name, attaches the screen-locked state and whatever content fields it has, then calls
 * dispatchEvent. The overrides decide how an event is shaped: getEventCategory uses the eventId
 * slot, createEventParams and createEventJson add the non-empty push fields to the base output,
 * and handleEvent broadcasts event and user properties as JSON strings inside the app's own
 * package. parseRemoteMessage and serializeMap flatten incoming message data into the string that
 * rides in the eventId slot.
 */
package com.cyratra.android.plus.notifications.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.cyratra.android.plus.common.EventReporter;
import com.cyratra.android.plus.common.LocalStorage;
import com.cyratra.android.plus.common.TBDeviceInfoUtil;
import com.cyratra.android.plus.core.MessageUtils;
import com.cyratra.android.plus.core.SdkPlusCore;
import com.cyratra.android.plus.notifications.push.models.BreakingNotificationContent;
import com.cyratra.android.plus.notifications.push.models.TBPushRawData;
import com.cyratra.android.utils.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * This class is responsible for sending analytics to the Publisher App.
 */
@RequiresApi(api = 21)
public class PushEventTracker extends EventReporter<PushEvent> {
    private static final String TAG = "PushEventTracker";

    PushEventTracker(SdkPlusCore context) {
        super(context);
    }

    /**
     * Renders the raw message's custom-data map as a compact JSON object string in the map's
     * iteration order, so a map holding a→1 becomes {"a":"1"}; a null or empty map yields an empty
     * string, which later checks treat as absent.
     */
    private String serializeMap(TBPushRawData tbPushMessage) {
        Map<String, String> dataMapMsg = tbPushMessage.getCustomData();
        if(dataMapMsg == null || dataMapMsg.isEmpty()) {
            return "";
        }
        JsonObject dataMap = new JsonObject();
        for (String key : dataMapMsg.keySet()) {
            dataMap.addProperty(key, dataMapMsg.get(key));
        }

        return String.valueOf(dataMap);
    }

    /**
     * The eventId field, which the delivery events fill with serialized message data rather than
     * an id, doubles as the event category.
     */
    @Override
    protected String getEventCategory(@NonNull PushEvent eventData) {
        return eventData.getEventId();
    }

    /**
     * Extends the common property set with each push field that is non-empty; eventId goes out
     * under the customData key. Any exception while adding is logged, and the object is returned
     * with whatever was put before it.
     */
    private JSONObject buildEventProperties(@NonNull Context context, @Nullable String errorDetails, Boolean isBlocked,
                                            Boolean isDeviceLocked, String exceptionMessage, String exceptionStackTrace, String errorMessage,
                                            String title, String description, String image, String url, String brand, String eventId, String messageId, String pushType) {

        JSONObject properties = buildCommonEventProperties(context, errorDetails, isBlocked, isDeviceLocked, exceptionMessage, exceptionStackTrace, errorMessage);
        try {
            if (!TextUtils.isEmpty(title)) properties.put("notificationTitle", title);
            if (!TextUtils.isEmpty(description)) properties.put("notificationDescription", description);
            if (!TextUtils.isEmpty(image)) properties.put("notificationImage", image);
            if (!TextUtils.isEmpty(url)) properties.put("notificationUrl", url);
            if (!TextUtils.isEmpty(brand)) properties.put("notificationBrand", brand);
            if (!TextUtils.isEmpty(eventId)) properties.put("customData", eventId);
            if (!TextUtils.isEmpty(messageId)) properties.put("messageId", messageId);
            if (!TextUtils.isEmpty(pushType)) properties.put("pushType", pushType);
        } catch (Exception e) {
            Logger.error(TAG, "getEventProperties: parsing issue [" + e.getMessage() + "]", e);
        }
        return properties;
    }

    @Override
    @NonNull
    public Map<String, String> createEventParams(@NonNull Context context, @NonNull PushEvent pushEvent) {
        // Starts from the base params and adds only non-empty push fields; eventId and channelId
        // are not included here.
        Map<String, String> params = super.createEventParams(context, pushEvent);
        String pushType = pushEvent.getPushType();
        if (!TextUtils.isEmpty(pushType)) params.put("pushType", pushType);
        String title = pushEvent.getTitle();
        if (!TextUtils.isEmpty(title)) params.put("notificationTitle", title);
        String description = pushEvent.getDescription();
        if (!TextUtils.isEmpty(description)) params.put("notificationDescription", description);
        String image = pushEvent.getImage();
        if (!TextUtils.isEmpty(image)) params.put("notificationImage", image);
        String url = pushEvent.getUrl();
        if (!TextUtils.isEmpty(url)) params.put("notificationUrl", url);
        if (!TextUtils.isEmpty(pushEvent.getBrand())) params.put("notificationBrand", pushEvent.getBrand());
        if (!TextUtils.isEmpty(pushEvent.getMessageId())) params.put("messageId", pushEvent.getMessageId());
        return params;
    }

    @Override
    public JsonObject createEventJson(@NonNull Context context, @NonNull PushEvent eventData, @NonNull LocalStorage storage) {
        // Same non-empty filter as createEventParams, plus channelId, which is always present
        // because the builder fixes it.
        JsonObject jsonEvent = super.createEventJson(context, eventData, storage);
        if (!TextUtils.isEmpty(eventData.getTitle())) jsonEvent.addProperty("notificationTitle", eventData.getTitle());
        if (!TextUtils.isEmpty(eventData.getDescription())) jsonEvent.addProperty("notificationDescription", eventData.getDescription());
        if (!TextUtils.isEmpty(eventData.getImage())) jsonEvent.addProperty("notificationImage", eventData.getImage());
        if (!TextUtils.isEmpty(eventData.getUrl())) jsonEvent.addProperty("notificationUrl", eventData.getUrl());
        if (!TextUtils.isEmpty(eventData.getBrand())) jsonEvent.addProperty("notificationBrand", eventData.getBrand());
        if (!TextUtils.isEmpty(eventData.getMessageId())) jsonEvent.addProperty("messageId", eventData.getMessageId());
        if (!TextUtils.isEmpty(eventData.getPushType())) jsonEvent.addProperty("pushType", eventData.getPushType());
        if (!TextUtils.isEmpty(eventData.getChannelId())) jsonEvent.addProperty("channelId", eventData.getChannelId());
        return jsonEvent;
    }

    @Override
    public void handleEvent(@NonNull PushEvent eventData) {
        try {
            Intent actionIntent = new Intent();
            // setPackage below limits delivery of this action to receivers inside the app's own
            // package.
            actionIntent.setAction("tb.analytics.action.name");
            actionIntent.setPackage(context.getPackageName());
            actionIntent.putExtra("key_event_name", eventData.getEventType());
            // Both property sets travel as JSON strings, so a receiver must parse them back.
            actionIntent.putExtra("key_event_properties", buildEventProperties(context, eventData.getErrorDetails(), eventData.getBlocked(), eventData.getDeviceLocked(),
                eventData.getExceptionMessage(), eventData.getExceptionStackTrace(), eventData.getErrorMessage(), eventData.getTitle(), eventData.getDescription(),
                eventData.getImage(), eventData.getUrl(), eventData.getBrand(), eventData.getEventId(), eventData.getMessageId(), eventData.getPushType()).toString());
            actionIntent.putExtra("key_user_properties", buildUserProperties(context).toString());

            context.sendBroadcast(actionIntent);
        } catch (Exception e) {
            // An exception here, including one from building the properties, is logged rather than
            // passed to the caller.
            Logger.error(TAG, "broadcastEvent fail [" + e.getMessage() + "]", e);
        }
    }

    // Convert nested JSON properties and inserting into the parent JSON object
    private void convertJsonObject(JSONObject jsonObject, JsonObject convertedJson) {
        // Walks every key recursively: nested objects become nested Gson objects and every other
        // non-null value is stored as its string form, so {"a":{"b":1},"c":true} becomes
        // {"a":{"b":"1"},"c":"true"}; arrays are stored as their JSON text.
        Iterator<String> it = jsonObject.keys();
        while(it.hasNext()){
            String key = it.next();
            // opt returns null only for a missing key, so JSON null values arrive as
            // JSONObject.NULL and are stored as the string "null".
            Object dataObj = jsonObject.opt(key);

            if(dataObj instanceof JSONObject){
                JsonObject temp = new JsonObject();
                convertJsonObject((JSONObject) dataObj, temp);
                convertedJson.add(key, temp);
            } else if (dataObj != null) convertedJson.addProperty(key, dataObj.toString());
        }
    }

    /**
     * Produces the string reported and logged for a delivered FCM message; any failure while
     * parsing is logged and yields an empty string.
     */
    private String parseRemoteMessage(@NonNull RemoteMessage message, Boolean isPushFeatureEnabled) {
       String remoteMessageString = "";

        try {
            if (MessageUtils.isTaboolaMessage(message)) {
                // For matching messages the data map's notification entry is itself JSON text; it
                // is trimmed and parsed, its n object is converted key by key, and the string map
                // parsed from its c entry is laid over it, replacing any equal keys.
                JSONObject jsonObject = new JSONObject(message.getData());
                JSONObject notificationData = new JSONObject(jsonObject.getString("notification").trim());
                JsonObject convertedJson = new JsonObject();
                convertJsonObject(notificationData.getJSONObject("n"), convertedJson);

                final HashMap<String, String> dataMap = gson.fromJson(notificationData.getString("c"),
                    new TypeToken<HashMap<String, String>>() {
                    }.getType());

                // fromJson returns null for a literal JSON null, which this check skips.
                if (dataMap != null && !dataMap.isEmpty()) {
                    for (String key : dataMap.keySet())
                        convertedJson.addProperty(key, dataMap.get(key));
                }
                // optString gives an empty string when title is missing, so this property is
                // always written.
                convertedJson.addProperty("title", notificationData.optString("title"));
                convertedJson.addProperty("isTaboolaMessage", true);
                // Left out when null; sendPushDelivered passes a primitive boolean, so from there
                // it is always added.
                if (isPushFeatureEnabled != null) {
                    convertedJson.addProperty("isPushFeatureEnabled", isPushFeatureEnabled);
                }
                remoteMessageString = String.valueOf(convertedJson);

            }
            else {
                // Other messages are reported as the map's own toString, e.g. {key=value}, not as
                // JSON.
                remoteMessageString = message.getData().toString();
            }

        } catch (Throwable e) {
            // Catching Throwable means a malformed payload, a missing n or c entry, or an error
            // thrown by either parser all end as an empty string instead of stopping the delivery
            // report.
            String errorMessage = "parseRemoteMessage: " + e;
            Logger.error(TAG, errorMessage, new Exception(e));
            remoteMessageString = "";
        }
        return remoteMessageString;
    }

    /*----------------- EXTRA EVENTS ------------------*/

    void sendNotifDisabledBySystem() {
        // Carries only the event name and screen-lock state, with no content fields.
        PushEvent.PushEventBuilder pushEventBuilder = new PushEvent.PushEventBuilder("NotifDsbldBySys", false);
        pushEventBuilder.withDeviceLocked(TBDeviceInfoUtil.isScreenLocked(context));
        PushEvent event = pushEventBuilder.build();

        dispatchEvent(event, true);
    }

    void sendNotifEnabledBySystem() {
        PushEvent.PushEventBuilder pushEventBuilder = new PushEvent.PushEventBuilder("NotifEnbldBySys", false);
        pushEventBuilder.withDeviceLocked(TBDeviceInfoUtil.isScreenLocked(context));
        PushEvent event = pushEventBuilder.build();

        dispatchEvent(event, true);
    }



    /**
     * Render, pre-render, render-fail, open, dismiss and tap events all copy the same six content
     * fields from the notification data; they differ only in event name, in the session-id flag
     * given to the builder, and in the flag passed to dispatchEvent.
     */
    void sendRender(final BreakingNotificationContent notificationData) {
        PushEvent.PushEventBuilder pushEventBuilder = new PushEvent.PushEventBuilder("PushBrkngRender", false);
        pushEventBuilder.withDeviceLocked(TBDeviceInfoUtil.isScreenLocked(context));
        pushEventBuilder.setTitle(notificationData.getTitle());
        pushEventBuilder.setDescription(notificationData.getDescription());
        pushEventBuilder.setImage(notificationData.getImageUrl());
        pushEventBuilder.setUrl(notificationData.getUrl());
        pushEventBuilder.setBrand(notificationData.getButtonText());
        pushEventBuilder.setMessageId(notificationData.getButtonUrl());
        PushEvent event = pushEventBuilder.build();

        dispatchEvent(event, true);
    }

    /**
     * Same fields as sendRender, but dispatched with false instead of true as the second argument.
     */
    void sendPreRender(@NonNull final BreakingNotificationContent notificationData) {
        PushEvent.PushEventBuilder pushEventBuilder = new PushEvent.PushEventBuilder("PushBrkngPreRender", false);
        pushEventBuilder.withDeviceLocked(TBDeviceInfoUtil.isScreenLocked(context));
        pushEventBuilder.setTitle(notificationData.getTitle());
        pushEventBuilder.setDescription(notificationData.getDescription());
        pushEventBuilder.setImage(notificationData.getImageUrl());
        pushEventBuilder.setUrl(notificationData.getUrl());
        pushEventBuilder.setBrand(notificationData.getButtonText());
        pushEventBuilder.setMessageId(notificationData.getButtonUrl());
        PushEvent event = pushEventBuilder.build();

        dispatchEvent(event, false);
    }

    /**
     * The renderer's failure message goes into errorDetails, which handleEvent passes on to
     * buildCommonEventProperties.
     */
    void sendRenderFailed(final BreakingNotificationContent notificationData, String failReason) {
        PushEvent.PushEventBuilder pushEventBuilder = new PushEvent.PushEventBuilder("PushBrkngRenderFail", false);
        pushEventBuilder.withErrorDetails(failReason);
        pushEventBuilder.withDeviceLocked(TBDeviceInfoUtil.isScreenLocked(context));
        pushEventBuilder.setTitle(notificationData.getTitle());
        pushEventBuilder.setDescription(notificationData.getDescription());
        pushEventBuilder.setImage(notificationData.getImageUrl());
        pushEventBuilder.setUrl(notificationData.getUrl());
        pushEventBuilder.setBrand(notificationData.getButtonText());
        pushEventBuilder.setMessageId(notificationData.getButtonUrl());
        PushEvent event = pushEventBuilder.build();

        dispatchEvent(event,true);
    }

    /**
     * Unlike the render events, the builder here is created with requiresSessionId set to true, as
     * it is for dismiss and tap.
     */
    void sendOpenSuccess(final BreakingNotificationContent notificationData) {
        PushEvent.PushEventBuilder pushEventBuilder = new PushEvent.PushEventBuilder("PushBrkngOpenScss", true);
        pushEventBuilder.withDeviceLocked(TBDeviceInfoUtil.isScreenLocked(context));
        pushEventBuilder.setTitle(notificationData.getTitle());
        pushEventBuilder.setDescription(notificationData.getDescription());
        pushEventBuilder.setImage(notificationData.getImageUrl());
        pushEventBuilder.setUrl(notificationData.getUrl());
        pushEventBuilder.setBrand(notificationData.getButtonText());
        pushEventBuilder.setMessageId(notificationData.getButtonUrl());
        PushEvent event = pushEventBuilder.build();

        dispatchEvent(event, true);
    }

    void sendPushDismissed(final BreakingNotificationContent notificationData) {
        PushEvent.PushEventBuilder pushEventBuilder = new PushEvent.PushEventBuilder("PushBrkngDismiss", true);
        pushEventBuilder.withDeviceLocked(TBDeviceInfoUtil.isScreenLocked(context));
        pushEventBuilder.setTitle(notificationData.getTitle());
        pushEventBuilder.setDescription(notificationData.getDescription());
        pushEventBuilder.setImage(notificationData.getImageUrl());
        pushEventBuilder.setUrl(notificationData.getUrl());
        pushEventBuilder.setBrand(notificationData.getButtonText());
        pushEventBuilder.setMessageId(notificationData.getButtonUrl());
        PushEvent event = pushEventBuilder.build();

        dispatchEvent(event, true);
    }

    /**
     * Limits the blocked-channel report to at most one per day: it fires only when the channel is
     * blocked and more than DateUtils.DAY_IN_MILLIS (86,400,000 ms) has passed since the stored
     * time. A check 25 hours later (90,000,000 ms) fires and stores the current time; one 23 hours
     * later does nothing.
     */
    void checkNotifStatus(boolean isNotifChannelBlocked) {
        long date = storage.getNotificationDisabledStatusEventTime();
        if(System.currentTimeMillis() - date > DateUtils.DAY_IN_MILLIS && isNotifChannelBlocked) {
            PushEvent.PushEventBuilder pushEventBuilder = new PushEvent.PushEventBuilder("ChkNotifDsbldStatus", false);
            pushEventBuilder.withBlocked(true);
            pushEventBuilder.withDeviceLocked(TBDeviceInfoUtil.isScreenLocked(context));
            PushEvent event = pushEventBuilder.build();
            dispatchEvent(event, false);
            // The timestamp is stored only after a dispatch, so an unblocked channel never moves
            // it and the next blocked check can fire once a day has passed since the last report.
            storage.setNotificationDisabledStatusEventTime(System.currentTimeMillis());
        }
    }

    /**
     * The exception message is sent both as error details and as exception message, and the stack
     * trace as Arrays.toString of its frames, e.g. [frame1, frame2, ...]; a null message is passed
     * through as null.
     */
    void sendInitFailed(Exception e) {
        PushEvent.PushEventBuilder pushEventBuilder = new PushEvent.PushEventBuilder("PushInitFail", false);
        pushEventBuilder.withErrorDetails(e.getMessage());
        pushEventBuilder.withExceptionMessage(e.getMessage());
        pushEventBuilder.withExceptionStackTrace(Arrays.toString(e.getStackTrace()));
        pushEventBuilder.withDeviceLocked(TBDeviceInfoUtil.isScreenLocked(context));
        PushEvent event = pushEventBuilder.build();
        dispatchEvent(event, false);
    }

    /**
     * Sends no device-lock state, unlike the other events, and carries the failure reason as the
     * error message with the exception text as error details.
     */
    void sendInvalidPushItem(String failReason, String exceptionMessage, String messageId) {
        PushEvent.PushEventBuilder pushEventBuilder = new PushEvent.PushEventBuilder("InvalidPushItem", false);
        pushEventBuilder.withErrorMessage(failReason);
        pushEventBuilder.withErrorDetails(exceptionMessage);
        pushEventBuilder.setMessageId(messageId);
        PushEvent event = pushEventBuilder.build();
        dispatchEvent(event, false);
    }

    void sendTapNotification(final BreakingNotificationContent notificationData) {
        PushEvent.PushEventBuilder pushEventBuilder = new PushEvent.PushEventBuilder("TapPushBrkngNotif", true);
        pushEventBuilder.withDeviceLocked(TBDeviceInfoUtil.isScreenLocked(context));
        pushEventBuilder.setTitle(notificationData.getTitle());
        pushEventBuilder.setDescription(notificationData.getDescription());
        pushEventBuilder.setImage(notificationData.getImageUrl());
        pushEventBuilder.setUrl(notificationData.getUrl());
        pushEventBuilder.setBrand(notificationData.getButtonText());
        pushEventBuilder.setMessageId(notificationData.getButtonUrl());
        PushEvent event = pushEventBuilder.build();

        dispatchEvent(event, true);
    }

    /**
     * All four values may be null; they pass straight into the builder, and null or empty ones are
     * dropped later when properties are built.
     */
    void sendPushReceived(@Nullable String title, @Nullable String messageId, @Nullable String pushType, @Nullable String eventId) {
        PushEvent.PushEventBuilder pushEventBuilder = new PushEvent.PushEventBuilder("PushReceived", false);
        pushEventBuilder.withDeviceLocked(TBDeviceInfoUtil.isScreenLocked(context));
        pushEventBuilder.setTitle(title);
        pushEventBuilder.setMessageId(messageId);
        pushEventBuilder.setPushType(pushType);
        pushEventBuilder.setEventId(eventId);
        PushEvent event = pushEventBuilder.build();

        dispatchEvent(event, false);
    }

    void sendManualDelivered(final TBPushRawData tbPushMessage) {
        PushEvent.PushEventBuilder pushEventBuilder = new PushEvent.PushEventBuilder("PushManualDlvrd", false);
        pushEventBuilder.withDeviceLocked(TBDeviceInfoUtil.isScreenLocked(context));
        pushEventBuilder.setTitle(tbPushMessage.getTitle());
        pushEventBuilder.setDescription(tbPushMessage.getDescription());
        pushEventBuilder.setImage(tbPushMessage.getImageUrl());
        pushEventBuilder.setUrl(tbPushMessage.getUrl());
        // The serialized custom-data map rides in the eventId slot, so it is reported under
        // customData and used as the event category.
        pushEventBuilder.setEventId(serializeMap(tbPushMessage));

        PushEvent event = pushEventBuilder.build();
        dispatchEvent(event, false);
    }

    // FCM delivery
    void sendPushDelivered(@NonNull RemoteMessage message, final boolean isPushFeatureEnabled) {
        // Parsing happens before the builder is made; its string, empty on failure, goes into the
        // eventId slot beside the FCM message id.
        String remoteMessageString = parseRemoteMessage(message, isPushFeatureEnabled);

        PushEvent.PushEventBuilder pushEventBuilder = new PushEvent.PushEventBuilder("PushHandle", false);
        pushEventBuilder.withDeviceLocked(TBDeviceInfoUtil.isScreenLocked(context));
        pushEventBuilder.setMessageId(message.getMessageId());
        pushEventBuilder.setEventId(remoteMessageString);
        PushEvent event = pushEventBuilder.build();

        // The full parsed payload is written to the debug log.
        Logger.debug(TAG, "sendPushDeliveredToSdksEvent() called with: remoteMessage = [" + remoteMessageString + "], isPushFeatureEnabled = [" + isPushFeatureEnabled + "]");
        dispatchEvent(event, false);
    }
}
