/*
 * Reports SDK exception events in several ways: a broadcast for local analytics, uploads of
 * uncaught exceptions to Kusto and Kibana, and events for config changes and frequent-crash
 * blocking. Uploads are posted to the looper of a HandlerThread created once in the constructor.
 * If that thread fails, handler stays null and each upload is failed at once through its own error
 * callback. handleUncaughtException blocks its caller on a CountDownLatch with one count per
 * requested action. Each send releases one count when it responds, fails or caches the event, so
 * the wait ends early or after five seconds.
 */
package com.cyratra.android.plus.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.cyratra.android.plus.common.EventReporter;
import com.cyratra.android.plus.common.PlusSdk;
import com.cyratra.android.plus.common.TBDeviceInfoUtil;
import com.cyratra.android.utils.Logger;
import com.cyratra.android.utils.time.TimestampUtil;
import com.cyratra.lightnetwork.protocols.http.HttpError;
import com.cyratra.lightnetwork.protocols.http.HttpManager;
import com.cyratra.lightnetwork.protocols.http.HttpResponse;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

@SuppressWarnings("Convert2Lambda")
public class ExceptionHandler extends EventReporter<ExceptionEvent> {
    private static final String logTag3 = "d";

    @NonNull
    private final LocalStorage localStorage;
    /**
     * Null when the report thread could not be started; both senders check it before posting.
     */
    protected Handler handler;

    ExceptionHandler(@NonNull PlusSdk core, @NonNull LocalStorage localStorage) {
        super(core);
        this.localStorage = localStorage;
        Looper looper = createReportLooper();
        if (looper != null)
            handler = new Handler(looper);
    }

    private Looper createReportLooper() {
        Looper result = null;
        HandlerThread thread = new HandlerThread("SdkPlusExceptionHandler");
        try {
            thread.start();
            // getLooper blocks until the started thread has prepared its looper, so the Handler
            // can be built straight away; it returns null if the thread is not alive.
            result = thread.getLooper();
        } catch (Exception e) {
            Logger.error(logTag3, "createGuehReportLooper fail [" + e.getMessage() + "]", e);
        }
        return result;
    }

    /**
     * Adds the count fields to the common properties. A put failure is logged, and the partly
     * filled object is still returned.
     */
    private JSONObject buildEventProperties(@NonNull Context context, @Nullable String errorDetails,
                                                  Boolean blocked, Boolean deviceLocked, String exceptionMessage,
                                                  String exceptionStackTrace, String errorMessage, int exceptionCount, long exceptionCountPeriod) {

        JSONObject data = buildCommonEventProperties(context,errorDetails, blocked, deviceLocked, exceptionMessage,
                exceptionStackTrace, errorMessage);
        try {
            // -1 is the builder's unset default. For example, a count of 3 is written, but a count
            // that was never set is left out.
            if (exceptionCount != -1)
                data.put("exceptionCount", exceptionCount);
            if (exceptionCountPeriod != -1)
                data.put("exceptionCountPeriodMs", exceptionCountPeriod);
        } catch (Exception e) {
            Logger.error(logTag3, "getEventProperties: parsing issue [" + e.getMessage() + "]", e);
        }

        return data;
    }

    /**
     * Builds the event JSON on the calling thread, then sends it from the report thread. Both
     * response callbacks release one latch count.
     */
    private void sendExceptionToKibana(Context context, ExceptionEvent event, final CountDownLatch latch) {
        try {
            Logger.debug("SdkPlusExceptionHandler", "Sending exception to Kibana. Message: " + event.getExceptionMessage());
            HttpManager.NetworkResponse networkResponse = new HttpManager.NetworkResponse() {
                @Override
                public void onError(HttpError error) {
                    Logger.debug("SdkPlusExceptionHandler", "sendGUEHExceptionToKibana Exception not reported, error: " + error);
                    latch.countDown();
                }

                @Override
                public void onResponse(HttpResponse response) {
                    Logger.info("SdkPlusExceptionHandler", "sendGUEHExceptionToKibana Exception reported, response: " + response);
                    latch.countDown();
                }
            };
            if (handler != null) {
                JsonObject eventJsonObject = createEventJson(context, event, storage);
                // The uploaded payload carries a fresh timestamp field in place of the original
                // time field.
                eventJsonObject.remove("time");
                eventJsonObject.addProperty("timestamp", TimestampUtil.getTimestamp());
                // Reparses the Gson text into an org.json JSONObject and holds it in a final
                // variable for the posted Runnable.
                final JSONObject eventJsonObject1 = new JSONObject(eventJsonObject.toString());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        eventSender.getKibanaHandler().sendGUEHExceptionToKibana(eventJsonObject1, networkResponse);
                    }
                });
            } else {
                // Without a report thread, the error callback is called directly so the latch
                // count is still released.
                networkResponse.onError(new HttpError("reporting handler not available"));
            }
        } catch (Exception e) {
            // An exception thrown before either callback runs releases no count here, so the
            // caller waits until its timeout.
            Logger.error(logTag3, "sendGUEHExceptionToKibana fail [" + e.getMessage() + "]", e);
        }
    }


    /**
     * Uploads from the report thread when the storage flag is on. Otherwise it stores the event
     * JSON for later and releases its latch count at once.
     */
    private void sendExceptionToKusto(final ExceptionEvent event, final CountDownLatch latch) {
        try {
            // An unset flag counts as enabled because of the true default.
            if (storage.isKibanaAnalyticsEnabledOrDefault(true)) {
                Logger.debug("SdkPlusExceptionHandler", "sendGUEHExceptionToKusto. Message: " + event.getExceptionMessage());
                final HttpManager.NetworkResponse networkResponse = new HttpManager.NetworkResponse() {
                    @Override
                    public void onError(HttpError error) {
                        Logger.debug("SdkPlusExceptionHandler", "sendCrashEventsToKustoIfNeed Exception not reported, error: " + error);
                        latch.countDown();
                    }

                    @Override
                    public void onResponse(HttpResponse response) {
                        Logger.info("SdkPlusExceptionHandler", "sendCrashEventsToKustoIfNeed Exception reported, response: " + response);
                        latch.countDown();
                    }
                };
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the report thread; postEventToKusto reports its outcome
                            // through networkResponse, which releases the count.
                            postEventToKusto(context, event, networkResponse);
                        }
                    });
                } else {
                    networkResponse.onError(new HttpError("reporting handler not available"));
                }
            } else {
                Logger.debug("SdkPlusExceptionHandler", "sendGUEHExceptionToKusto. cache crash for next session, Message: " + event.getExceptionMessage());
                // The cached form is the same JSON that createEventJson builds, stored as text
                // through addCrashEventToSend.
                JsonObject eventJsonObject = createEventJson(context, event, storage);
                storage.addCrashEventToSend(String.valueOf(eventJsonObject));
                latch.countDown();
            }
        } catch (Exception e) {
            Logger.error(logTag3, "sendGUEHExceptionToKusto fail [" + e.getMessage() + "]", e);
        }
    }

    /**
     * Dispatches a NotifCfgRefresh event unless both stored config texts are non-empty and
     * identical. For example, a first run with no previous config reports, an edited current
     * config reports, and two equal texts do not.
     */
    void reportConfigChangeIfNeeded() {
        String prevConfigJson = localStorage.getPreviousConfigJson();
        String currentConfigJson = localStorage.getCurrentConfigJson();
        if (TextUtils.isEmpty(prevConfigJson) || TextUtils.isEmpty(currentConfigJson) ||
                !currentConfigJson.equals(prevConfigJson)) {
            // Records whether the screen is locked at the moment of reporting.
            boolean blocked = TBDeviceInfoUtil.isScreenLocked(context);
            ExceptionEvent event = new ExceptionEvent.ExceptionEventBuilder("NotifCfgRefresh", false)
                    .withDeviceLocked(blocked).build();
            dispatchEvent(event, false);
        }
    }

    /**
     * Reports an uncaught exception through each of the given actions
     * (0 = Kusto, 1 = Kibana) and waits up to 5 seconds for the reports.
     */
    public void handleUncaughtException(String exceptionMessage, String exceptionStackTrace,
                                           int excCountSum, long periodTimeMillis, Integer... actions) {
        ExceptionEvent.ExceptionEventBuilder builder = new ExceptionEvent.ExceptionEventBuilder(
                "UncaughtException", false);
        ExceptionEvent exceptionEvent =
                builder.withExceptionMessage(exceptionMessage)
                        .setExceptionCount(excCountSum)
                        .setExceptionCountPeriod(periodTimeMillis)
                        .withExceptionStackTrace(exceptionStackTrace).build();
        // One count per action. Actions (0, 1, 7) need three count-downs, and the unknown code 7
        // releases its count immediately in the default branch.
        CountDownLatch latch = new CountDownLatch(actions.length);
        // The senders only post work, so the loop returns quickly and all reports share the single
        // wait below.
        for(Integer action : actions){
            switch (action){
                case 0:
                    sendExceptionToKusto(exceptionEvent, latch);
                    break;
                case 1:
                    sendExceptionToKibana(context, exceptionEvent, latch);
                    break;
                default:
                    latch.countDown();
            }
        }
        try {
            // The await result is ignored, so the method returns after five seconds even if
            // reports are still pending. With no actions the count is zero and it returns at once.
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Interruption ends the wait early and is only logged.
            Logger.debug(logTag3, "handleCrashAction thread interrupted while waiting for report.");

        }

    }

    @Override
    public void handleEvent(@NonNull ExceptionEvent event) {
        try {
            Intent intent = new Intent();
            intent.setAction("tb.analytics.action.name");
            // setPackage limits delivery to receivers inside this app's own package.
            intent.setPackage(context.getPackageName());
            intent.putExtra("key_event_name", event.getEventType());
            JSONObject eventProperties = buildEventProperties(context, event.getErrorDetails(), event.getBlocked(), event.getDeviceLocked(),
                    event.getExceptionMessage(),
                    event.getExceptionStackTrace(), event.getErrorMessage(), event.getExceptionCount(), event.getExceptionCountPeriod());
            intent.putExtra("key_event_properties", eventProperties.toString());
            JSONObject userProperties = buildUserProperties(context);
            intent.putExtra("key_user_properties", userProperties.toString());
            context.sendBroadcast(intent);
        } catch (Exception e) {
            Logger.error(logTag3, "broadcastEvent fail [" + e.getMessage() + "]", e);
        }
    }


    @Override
    protected @NonNull
    Map<String, String> createEventParams(@NonNull Context context, @NonNull ExceptionEvent event) {
        // Adds the count fields as strings on top of the base parameters, skipping values still at
        // -1.
        Map<String, String> result = super.createEventParams(context, event);
        if (event.getExceptionCount() != -1)
            result.put("exceptionCount", String.valueOf(event.getExceptionCount()));
        if (event.getExceptionCountPeriod() != -1)
            result.put("exceptionCountPeriodMs", String.valueOf(event.getExceptionCountPeriod()));
        return result;
    }

    @Override
    public JsonObject createEventJson(@NonNull Context context, @NonNull ExceptionEvent event,
                                     @NonNull com.cyratra.android.plus.common.LocalStorage storage) {
        // Applies the same -1 rule to the JSON used by the Kibana upload and by the cached crash
        // event.
        JsonObject jsonEvent = super.createEventJson(context, event, storage);
        if (event.getExceptionCount() != -1)
            jsonEvent.addProperty("exceptionCount", event.getExceptionCount());
        if (event.getExceptionCountPeriod() != -1)
            jsonEvent.addProperty("exceptionCountPeriodMs", event.getExceptionCountPeriod());
        return jsonEvent;
    }

    public void reportFrequentCrashBlocked(int exceptionCount) {
        // Only the count is set, so the period stays -1 and is left out of the event's outputs.
        ExceptionEvent.ExceptionEventBuilder builder = new ExceptionEvent.ExceptionEventBuilder("FrqntCrshBlkd", false);
        builder.setExceptionCount(exceptionCount);
        dispatchEvent(builder.build(), false);
    }
}
