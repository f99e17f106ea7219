/*
 * Builds analytics payloads from an EventData subclass and sends them along two paths. When the
 * stored analytics flag is on, dispatchEvent queues a send on the IO executor. It also queues a
 * main-thread task that runs sendEventToTrc when asked and then always runs the subclass's
 * handleEvent. The IO path starts or keeps the session, builds a Gson JsonObject, first posts any
 * stored crash events, then posts the event. The main-thread path builds a string map and hands it
 * to the SDK's trackEvent. Both paths share a static lock over the stored session start, which
 * becomes session_id in every session-enabled payload.
 */
package com.cyratra.android.plus.common;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.cyratra.android.global_components.advertisingid.TBLAdvertisingIdInfo;
import com.cyratra.android.global_components.eventsmanager.events.TBLMobileEvent;
import com.cyratra.android.plus.core.ExecutorProvider;
import com.cyratra.android.utils.Logger;
import com.cyratra.lightnetwork.protocols.http.HttpError;
import com.cyratra.lightnetwork.protocols.http.HttpManager;
import com.cyratra.lightnetwork.protocols.http.HttpResponse;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * An abstract class for reporting SDK events, to TRC and Kusto analytics servers.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public abstract class EventReporter<EventModule extends EventData> {

    private static final String logTag = "EventReporter";
    @NonNull
    protected final Context context;
    @NonNull
    protected final LocalStorage storage;
    /**
     * Supplies the handler whose sendEvent posts both the queued crash events and the regular
     * events.
     */
    protected final com.cyratra.android.plus.common.api.SdkHandlers eventSender;
    protected final Gson gson;

    /**
     * Static, so one lock guards the session time and the crash-event drain for every reporter
     * instance in the process, on whichever executor they run.
     */
    private static final Object lock = new Object();
    private final PlusSdk sdk;
    private final TBLAdvertisingIdInfo advertisingIdInfo;
    private final Executor kustoExecutor;
    private final Executor trcExecutor;

    /**
     * Reads every dependency from the SDK once. The IO executor serves the analytics send and
     * getExecutor; the main-thread executor serves the TRC send and handleEvent.
     */
    public EventReporter(PlusSdk sdk) {
        this.sdk = sdk;
        context = sdk.getContext();
        storage = sdk.getStorage();
        eventSender = sdk.getEventSender();
        gson = sdk.getGson();
        advertisingIdInfo = sdk.getAdvertisingIdInfo();
        ExecutorProvider executorProvider = sdk.getExecutorProvider();
        kustoExecutor = executorProvider.getIoExecutor();
        trcExecutor = executorProvider.getMainThreadExecutor();
    }

    /**
     * Adds device and app fields to the JSON payload; device_id and adid carry the same
     * advertising id. time uses a pattern with a numeric zone offset, so in UTC+2 the value ends
     * in the milliseconds followed by +0200. date_formatted is Date.toString in the default
     * locale.
     */
    private void addDeviceInfo(@NonNull JsonObject json) {

        String adId = advertisingIdInfo.getAdvertisingId();
        json.addProperty("device_id", adId);
        json.addProperty("time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date(System.currentTimeMillis())));
        json.addProperty("date_formatted", new Date().toString());
        json.addProperty("os_name", "Android");
        json.addProperty("platform", "Android");
        json.addProperty("os_version", Build.VERSION.RELEASE);
        json.addProperty("device_model", TBDeviceInfoUtil.getDeviceModel());
        json.addProperty("app_version", TBDeviceInfoUtil.getAppVersion(context));
        json.addProperty("appId", context.getPackageName());
        json.addProperty("device_manufacturer", Build.MANUFACTURER);
        json.addProperty("device_brand", Build.BRAND);
        json.addProperty("carrier", TBDeviceInfoUtil.getCarrierName(context));
        json.addProperty("language", Locale.getDefault().getDisplayLanguage(Locale.US));
        json.addProperty("adid", adId);
    }

    /**
     * Map counterpart of addDeviceInfo for the TRC path. Here time is Timestamp.toString, which
     * puts a space between date and time and has no zone. There is no date_formatted, and ip is
     * added only when it is non-empty.
     */
    private void addDeviceInfoToMap(@NonNull Map<String, String> map) {

        String adId = advertisingIdInfo.getAdvertisingId();
        map.put("device_id", adId);
        map.put("time", (new Timestamp(System.currentTimeMillis())).toString());
        map.put("os_name", "Android");
        map.put("platform", "Android");
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("device_model", TBDeviceInfoUtil.getDeviceModel());
        map.put("app_version", TBDeviceInfoUtil.getAppVersion(context));
        map.put("appId", context.getPackageName());
        map.put("device_manufacturer", Build.MANUFACTURER);
        map.put("device_brand", Build.BRAND);
        map.put("carrier", TBDeviceInfoUtil.getCarrierName(context));
        map.put("language", Locale.getDefault().getDisplayLanguage(Locale.US));
        map.put("adid", adId);
        String ip = TBDeviceInfoUtil.getIpAddress();
        if (!TextUtils.isEmpty(ip))
            map.put("ip", ip);
    }

    /**
     * Drains the stored crash events and posts each one. The copy and the clear happen together
     * under the lock, so two drains running at once cannot both take the same stored set. An empty
     * set returns before any network work. Each stored string must parse to a JSON object and is
     * re-serialized with Gson before sending. Any exception is logged rather than thrown to the
     * caller.
     */
    @WorkerThread
    private void sendCrashEventsToKusto() {
        try {
            Set<String> crashEventsToSend;
            synchronized (lock) {
                // The set from getStringSet must not be modified, so it is copied before the
                // stored value is replaced.
                crashEventsToSend = new HashSet<>(storage.getCrashEventsToSend());
                storage.clearCrashEventsToSend();
            }

            if (crashEventsToSend.isEmpty()) {
                return;
            }

            for (String crashEvent : crashEventsToSend) {
                JsonParser json = new JsonParser();
                JsonElement jsonEventElement = json.parse(crashEvent);
                String eventForKustoFormat = jsonEventElement.getAsJsonObject().toString();

                // The callback only logs the outcome; nothing is written back to storage.
                HttpManager.NetworkResponse callback = new HttpManager.NetworkResponse() {
                    @Override
                    public void onResponse(HttpResponse response) {
                        Logger.info("SdkPlusExceptionHandler", "sendCrashEventsToKustoIfNeed Exception reported" + ", response: "
                                + response);
                    }

                    @Override
                    public void onError(HttpError error) {
                        Logger.warning("SdkPlusExceptionHandler", "sendCrashEventsToKustoIfNeed Exception not reported" + ", error: "
                                + error);
                    }
                };
                eventSender.getKustoHandler().sendEvent("SDKPlus", eventForKustoFormat, storage.getPublisher(), callback);
                String time = "sent event to kusto " + crashEvent;
            }
        } catch (Exception e) {
            Logger.error(logTag, "sendCrashEventsToKustoIfNeed fail [" + e.getMessage() + "]", e);
        }
    }

    /**
     * Builds a JSON object containing metadata fields used for reporting purposes.
     * <p>
     * This includes runtime environment details, error information, and blocked/device-locked flags.
     * </p>
     *
     * @param context              The application context.
     * @param errorDetails         The full details of any encountered error.
     * @param isBlocked            Whether the operation was blocked for any reason.
     * @param isDeviceLocked       Whether the device is locked.
     * @param exceptionMessage     A message describing the nature of any exception.
     * @param exceptionStackTrace  The full stack trace of any exception.
     * @param errorMessage         A description of any error encountered.
     * @return A JSONObject containing the assembled metadata fields.
     */
    protected JSONObject buildCommonEventProperties(@NonNull final Context context,
                                                    @Nullable final String errorDetails,
                                                    @Nullable final Boolean isBlocked,
                                                    @Nullable final Boolean isDeviceLocked,
                                                    @Nullable final String exceptionMessage,
                                                    @Nullable final String exceptionStackTrace,
                                                    @Nullable final String errorMessage) {
        // Adds only non-empty strings and non-null Booleans, so an absent value means the key is
        // missing rather than null. Any exception from put is logged and the partly filled object
        // is still returned, so callers never get null.
        JSONObject jsonObject = new JSONObject();
        try {
            //mix info
            jsonObject.put("sdk+(TaboolaPlus)version", PlusSdk.getSdkVersion());
            jsonObject.put("sdk(TaboolaApi)version", "3.5.2");
            jsonObject.put("simCountry", TBDeviceInfoUtil.getCountryCode(storage, context));

            if (!TextUtils.isEmpty(errorDetails)) {
                jsonObject.put("error_details", errorDetails);
            }

            if (!TextUtils.isEmpty(errorMessage)) {
                jsonObject.put("errorMessage", errorMessage);
            }

            if (isBlocked != null) {
                jsonObject.put("isBlocked", isBlocked);
            }

            if (isDeviceLocked != null) {
                jsonObject.put("isDeviceLocked", isDeviceLocked);
            }

            if (!TextUtils.isEmpty(exceptionMessage)) {
                jsonObject.put("exceptionMessage", exceptionMessage);
            }

            if (!TextUtils.isEmpty(exceptionStackTrace)) {
                jsonObject.put("exceptionStackTrace", exceptionStackTrace);
            }

            String publisher = storage.getPublisher();
            if (!TextUtils.isEmpty(publisher)) {
                jsonObject.put("publisher", publisher);
            }
        } catch (Exception e) {
            Logger.error(logTag, "getCommonEventProperties: parsing issue [" + e.getMessage() + "]", e);
        }

        return jsonObject;
    }

    /**
     * The stored time is the session start, and -1 means none was ever saved. It is moved only
     * when a new session begins, so the gap is measured from the start and not from the previous
     * event. For example: start at 1,000,000 ms, an event at 1,250,000 keeps the session, and an
     * event at 1,300,001 starts a new one. Main-thread and IO sends share the lock, so they agree
     * on the session.
     */
    private void startSessionIfDue(@NonNull EventModule eventData) {
        synchronized (lock) {
            long lastEventTimeSaved = storage.getLastEventTime();
            // a new session starts after five minutes without events
            if (((System.currentTimeMillis() - lastEventTimeSaved) > 300000L || lastEventTimeSaved == -1) && eventData.isSessionEnabled()) {
                // Reached only for session-enabled events. For other events the stored start stays
                // as it is even when stale, so a later session-enabled event still decides.
                storage.setLastEventTime(System.currentTimeMillis());
            }
        }
    }

    /**
     * Builds the TRC payload as a string map. It starts or keeps the session itself before
     * session_id is read, so a stale session is replaced first. Unlike createEventJson it has no
     * errorMessage or user_unified_id. session_id is text here, so a start of 1000000 gives
     * "1000000".
     */
    @NonNull
    protected Map<String, String> createEventParams(@NonNull final Context context, @NonNull EventModule eventData) {
        startSessionIfDue(eventData);
        Map<String, String> params = new HashMap<>();
        params.put("event_type", eventData.getEventType());
        addDeviceInfoToMap(params);
        TBDeviceInfoUtil.putLocationInfo(context, params);
        if (eventData.isSessionEnabled()) {
            params.put("session_id", String.valueOf(storage.getLastEventTime()));
        }
        params.put("sdk+(TaboolaPlus)version", PlusSdk.getSdkVersion());
        params.put("sdk(TaboolaApi)version", "3.5.2");
        params.put("simCountry", TBDeviceInfoUtil.getCountryCode(storage, context));

        // These are null checks only, so an empty string is still sent; createEventJson leaves
        // empty strings out.
        if (eventData.getErrorDetails() != null) {
            params.put("error_details", eventData.getErrorDetails());
        }

        if (eventData.getBlocked() != null) {
            params.put("isBlocked", String.valueOf(eventData.getBlocked()));
        }

        if (eventData.getDeviceLocked() != null) {
            params.put("isDeviceLocked", String.valueOf(eventData.getDeviceLocked()));
        }

        if (eventData.getExceptionMessage() != null) {
            params.put("exceptionMessage", eventData.getExceptionMessage());
        }

        if (eventData.getExceptionStackTrace() != null) {
            params.put("exceptionStackTrace", eventData.getExceptionStackTrace());
        }

        String publisher = storage.getPublisher();
        if (!TextUtils.isEmpty(publisher)) {
            params.put("publisher", publisher);
        }

        // getConfigVariant returns an empty string when none is stored, so this key is always
        // present.
        params.put("configVariant", storage.getConfigVariant());
        return params;
    }

    /**
     * Builds the IO-path payload. It does not touch the session, so postEventToKusto must call
     * startSessionIfDue first. The error callback in sendEventToKusto rebuilds this payload later
     * and reads whatever start is stored at that time. The storage parameter is used throughout,
     * not the field.
     */
    protected JsonObject createEventJson(@NonNull final Context context, @NonNull EventModule eventData, @NonNull LocalStorage storage) {
        JsonObject json = new JsonObject();
        json.addProperty("event_type", eventData.getEventType());
        addDeviceInfo(json);
        TBDeviceInfoUtil.addLocationInfo(context, json);
        if (eventData.isSessionEnabled()) {
            // Added as a JSON number; the TRC map carries the same value as a string.
            json.addProperty("session_id", storage.getLastEventTime());
        }
        json.addProperty("sdk+(TaboolaPlus)version", PlusSdk.getSdkVersion());
        json.addProperty("sdk(TaboolaApi)version", "3.5.2");
        json.addProperty("simCountry", TBDeviceInfoUtil.getCountryCode(storage, context));

        if (!TextUtils.isEmpty(eventData.getErrorDetails())) {
            json.addProperty("error_details", eventData.getErrorDetails());
        }

        if (eventData.getBlocked() != null) {
            json.addProperty("isBlocked", eventData.getBlocked());
        }

        if (eventData.getDeviceLocked() != null) {
            json.addProperty("isDeviceLocked", eventData.getDeviceLocked());
        }

        if (!TextUtils.isEmpty(eventData.getExceptionMessage())) {
            json.addProperty("exceptionMessage", eventData.getExceptionMessage());
        }

        if (!TextUtils.isEmpty(eventData.getExceptionStackTrace())) {
            json.addProperty("exceptionStackTrace", eventData.getExceptionStackTrace());
        }

        if (!TextUtils.isEmpty(eventData.getErrorMessage())) {
            json.addProperty("errorMessage", eventData.getErrorMessage());
        }

        String publisher = storage.getPublisher();
        if (!TextUtils.isEmpty(publisher)) {
            json.addProperty("publisher", publisher);
        }
        json.addProperty("configVariant", storage.getConfigVariant());

        // user_unified_id appears only in this payload, not in the TRC map or in
        // buildUserProperties.
        if (!TextUtils.isEmpty(storage.getUserUnifiedId())) {
            json.addProperty("user_unified_id", storage.getUserUnifiedId());
        }

        return json;
    }

    /**
     * Gives subclasses the IO executor, the same one the analytics send runs on.
     */
    @NonNull
    protected Executor getExecutor() {
        return kustoExecutor;
    }

    /**
     * Holds per-install fields without any event data. Like buildCommonEventProperties, it logs
     * exceptions and returns whatever was filled. configVariant is always put, and is empty when
     * none is stored.
     */
    protected JSONObject buildUserProperties(@NonNull final Context context) {
        JSONObject userPropertiesJson = new JSONObject();
        try {
            //app info
            userPropertiesJson.put("appId", context.getPackageName());
            userPropertiesJson.put("appVersion", TBDeviceInfoUtil.getAppVersion(context));

            //mix info
            userPropertiesJson.put("sdk+(TaboolaPlus)version", PlusSdk.getSdkVersion());
            userPropertiesJson.put("sdk(TaboolaApi)version", "3.5.2");
            userPropertiesJson.put("simCountry", TBDeviceInfoUtil.getCountryCode(storage, context));

            //user info
            String publisher = storage.getPublisher();
            if (!TextUtils.isEmpty(publisher)) {
                userPropertiesJson.put("publisher", publisher);
            }
            userPropertiesJson.put("configVariant", storage.getConfigVariant());
        } catch (Exception e) {
            Logger.error(logTag, "getUserProperties: parsing issue [" + e.getMessage() + "]", e);
        }

        return userPropertiesJson;
    }

    /**
     * Handles events, sending them to our analytics server, and the TRC server.
     *
     * @param eventData - the metadata for the event that is being sent.
     */
    protected void dispatchEvent(@NonNull EventModule eventData, boolean isTrc) {

        // The stored flag defaults to false, so nothing is queued on the IO executor until it has
        // been saved as true.
        if (storage.isKibanaAnalyticsEnabled()) {
            kustoExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    sendEventToKusto(context, eventData);
                }
            });
        }

        // Queued separately from the IO task, so the two may run in either order; the shared lock
        // keeps their session reads consistent. handleEvent runs even when isTrc is false.
        trcExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (isTrc) {
                    sendEventToTrc(eventData);
                }
                handleEvent(eventData);
            }
        });
    }

    /**
     * Wraps postEventToKusto with a logging callback that is passed only in debug builds.
     * buildType is fixed to "release", so isDebugBuild returns false and the callback passed is
     * null.
     */
    @WorkerThread
    protected void sendEventToKusto(@NonNull final Context context, @NonNull EventModule event) {
        HttpManager.NetworkResponse callback = new HttpManager.NetworkResponse() {
            @Override
            public void onResponse(HttpResponse response) {
            }

            @Override
            public void onError(HttpError error) {
                // Rebuilds the payload for the log line, because the JSON built in
                // postEventToKusto is not in scope here.
                JsonObject json = createEventJson(context, event, storage);
                Logger.warning(logTag, "sendEventToKusto Event not reported" + ", error: " + error + " event = " + json);

            }
        };
        postEventToKusto(context, event, PlusSdk.isDebugBuild() ? callback : null);
    }

    /**
     * Sends one event, first posting any pending crash events so they go out with the next regular
     * event. The category from getEventCategory, null by default, is passed to sendEvent.
     * Exceptions are logged, not rethrown, so the executor task ends normally.
     */
    @WorkerThread
    protected void postEventToKusto(@NonNull final Context context,
                                    @NonNull EventModule eventData,
                                    @Nullable HttpManager.NetworkResponse callback) {
        try {
            // Must run before createEventJson so that session_id holds the current session start.
            startSessionIfDue(eventData);
            JsonObject json = createEventJson(context, eventData, storage);
            sendCrashEventsToKusto();
            String publisher = storage.getPublisher();
            String categoryName = getEventCategory(eventData);
            eventSender.getKustoHandler().sendEvent("SDKPlus", String.valueOf(json), publisher, categoryName, callback);
            String time = "sent event to kusto " + eventData.getEventType();
        } catch (Exception e) {
            Logger.error(logTag, "sendEventToKusto fail [" + e.getMessage() + "]", e);
        }
    }

    /**
     * Needs a non-empty type, since TextUtils.isEmpty treats null as empty. The map goes out as a
     * "Generic" mobile event with the type repeated under extraParam, so type "click" yields
     * event_type=click and extraParam=click.
     */
    @UiThread
    protected void sendEventToTrc(@NonNull EventModule eventData) {
        String eventName = eventData.getEventType();
        if (TextUtils.isEmpty(eventName)) {
            Logger.warning(logTag, "reportEvent missing type param");
            return;
        }
        Logger.info(logTag, "sendEventToTrc EventName = " + eventName);
        Map<String, String> eventDataMap = createEventParams(context, eventData);
        eventDataMap.put("extraParam", eventName);
        TBLMobileEvent eventToSend = new TBLMobileEvent("Generic", eventDataMap);
        sdk.trackEvent(eventToSend);
    }

    /**
     * Called on the main-thread executor for every dispatched event, after the TRC send when there
     * is one.
     */
    protected abstract void handleEvent(@NonNull EventModule eventData);

    /**
     * Subclasses override this to tag the IO-path send with a category; null means no category is
     * passed.
     */
    @Nullable
    protected String getEventCategory(@NonNull EventModule eventData) {
        return null;
    }
}
