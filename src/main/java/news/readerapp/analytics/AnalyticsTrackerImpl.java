/*
 * Turns app actions into events with a random UUID id and a millisecond timestamp string, and
 * routes them to several sinks. dispatchEvent logs every event to Firebase Analytics at once,
 * then, depending on two report-frequency settings, either stores it in AnalyticsStorage or
 * flushes the stored events plus the new one to AppsFlyer and to the tracking endpoint through
 * EventSender. Endpoint payloads are a fresh app and device JSON object merged with the event's
 * fields, and both the endpoint and AppsFlyer sends are gated by enable flags in PreferencesStore.
 * setUserProperties and trackCampaign bypass dispatchEvent.
 */
package news.readerapp.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.cyratra.android.plus.common.TBDeviceInfoUtil;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import news.readerapp.R;
import news.readerapp.TaboolaKeyStorage;
import news.readerapp.analytics.storage.AnalyticsEvent;
import news.readerapp.analytics.storage.AnalyticsStorage;
import news.readerapp.di.prefs.PreferencesStore;
import news.readerapp.concurrent.WorkerExecutor;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class AnalyticsTrackerImpl implements AnalyticsTracker {


    /**
     * Kept so app and device fields can be rebuilt for every outgoing payload.
     */
    private Context context;
    private EventSender eventSender;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Holds events while the report thresholds are not met; dispatchEvent flushes it.
     */
    private AnalyticsStorage eventStorage;
    /**
     * Key under which the event name is placed in endpoint payloads.
     */
    private final static String EVENT_TYPE_KEY = "event_type";
    private static final String TIMESTAMP_KEY = "event_triggered_timestamp";
    private PreferencesStore settings;
    private TaboolaKeyStorage taboolaConfig;

    /**
     * Each instance creates its own EventSender, and so its own thread pool, and hands the
     * executor to the event storage.
     */
    public AnalyticsTrackerImpl(@NonNull Context context, @NonNull WorkerExecutor concurrentService) {
        this.context = context;
        eventSender = new EventSender();
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        eventStorage = new AnalyticsStorage(context, concurrentService);
        settings = new PreferencesStore(context);
        taboolaConfig= new TaboolaKeyStorage(context);
    }

    /**
     * Builds one flat JSON object per event: base app and device fields, then the event's
     * properties, then its type and formatted timestamp; sends nothing when the setting is off.
     */
    private void sendEventToKusto(AnalyticsEvent analyticsEvent) {
        if (settings.isKibanaAnalyticsEnabled()) {
            Map<String, String> conatinerAllEvents = new HashMap<>();
            if (analyticsEvent.getProperties() != null) {
                conatinerAllEvents.putAll(analyticsEvent.getProperties());
            }
            // These two are put after the properties so they replace any property with the same
            // key.
            conatinerAllEvents.put(EVENT_TYPE_KEY, analyticsEvent.getName());
            conatinerAllEvents.put(TIMESTAMP_KEY, formatTimestamp(analyticsEvent.getTimestamp()));
            JSONObject kustoUserProperties = getKustoUserProperties(context);
            // Later puts win, so an event property named like a base field, such as appv, replaces
            // that base value in the payload.
            for (String key : conatinerAllEvents.keySet()) {
                try {
                    kustoUserProperties.put(key, conatinerAllEvents.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            eventSender.sendEvent(kustoUserProperties);
        }

    }

    /**
     * Sends the base fields merged with the given properties in one request, with no
     * enable-setting check.
     */
    private void sendUserPropertiesToKusto(@NonNull Map<String, String> userProperties) {
        JSONObject kustoUserProperties = getKustoUserProperties(context);

        // A JSON failure stops the loop, yet the partly filled object is still sent below.
        try {
            for (String key : userProperties.keySet()) {
                kustoUserProperties.put(key, userProperties.get(key));

            }
        } catch (JSONException e) {
            Timber.i("sendKustoUserProperties: %s", e.getMessage());
            Timber.e(e);
            e.printStackTrace();
        }

        eventSender.sendEventSilently(kustoUserProperties);

    }

    @NonNull
    private String formatTimestamp(String timestamp) {
        // Expects epoch milliseconds as text, as every track method here produces; non-numeric
        // text throws NumberFormatException.
        long timestampLong = Long.parseLong(timestamp);
        // Timestamp.toString renders the instant in the default time zone as yyyy-mm-dd
        // hh:mm:ss.fffffffff.
        return (new Timestamp(timestampLong)).toString();
    }

    private static String getAppVersionName(Context context) {
        // Stays empty when the package lookup fails, so payloads still carry the version key.
        String appVersion = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    /**
     * Returned as Object because it is only placed into the map passed to AppsFlyer.
     */
    private Object getAppsFlyerUserProperties(@NonNull Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", context.getPackageName());
            jsonObject.put("appVerison", getAppVersionName(context));
            jsonObject.put("sdk+(TaboolaPlus)version", "3.5.2");
            jsonObject.put("sdk(TaboolaApi)version", "3.5.2");
            jsonObject.put("simCountry", getSimCountry(context));
            jsonObject.put("androidVersion", Build.VERSION.SDK_INT);
            jsonObject.put("deviceModel", TBDeviceInfoUtil.getDeviceModel());
        } catch (JSONException e) {
            Timber.i("getAppsFlyerUserProperties: parsing issue %1s", e.toString());
            Timber.e(e);
            e.printStackTrace();
        }
        return jsonObject;
    }

    private String generateEventId(){
        return UUID.randomUUID().toString();
    }

    /**
     * Built new on every call because callers add event fields into the returned object before
     * sending.
     */
    private JSONObject getKustoUserProperties(@NonNull Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app", context.getString(R.string.app_name));
            jsonObject.put("appid", "news.readerapp");
            jsonObject.put("appv", getAppVersionName(context));
            jsonObject.put("simCountry", getSimCountry(context));
            jsonObject.put("androidVersion", Build.VERSION.SDK_INT);
            jsonObject.put("deviceModel", TBDeviceInfoUtil.getDeviceModel());
            jsonObject.put("PublisherId", taboolaConfig.getPublisherId());
            jsonObject.put("ConfigId", taboolaConfig.getConfigId());
        } catch (JSONException e) {
            Timber.i("getKustoUserProperties: parsing issue %1s", e.toString());
            Timber.e(e);
            e.printStackTrace();
        }
        return jsonObject;
    }

    private static String getSimCountry(Context context) {
        // Falls back to an empty string when no telephony service is available.
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        if (telephonyManager != null) {
            return telephonyManager.getSimCountryIso();
        }
        return "";
    }


    private void dispatchEvent(AnalyticsEvent analyticsEvent) {
        // Firebase receives every dispatched event immediately, independent of the thresholds and
        // of any enable setting.
        sendToFirebase(analyticsEvent);
        float appsFlyerReportFrequency = settings.getAppsFlyerReportFrequency();
        float kibanaReportFrequency = settings.getKibanaReportFrequency();


        // With both frequencies above -1, such as 0 and 1, the stored events and this one are sent
        // together; if either is -1 or lower, the event is only saved.
        if (meetsBatchThresholds(appsFlyerReportFrequency, kibanaReportFrequency)) {
            eventStorage.loadAndClearEvents(events -> {
                // The new event is appended, so it is sent after the stored ones.
                events.add(analyticsEvent);
                for (AnalyticsEvent currentEvent : events) {
                    sendToAppsFlyer(currentEvent);
                    sendEventToKusto(currentEvent);
                }
            });
        } else {
            eventStorage.saveEvent(analyticsEvent);
        }

    }

    /**
     * Only compares against -1; the frequency values are not otherwise used in this class.
     */
    private boolean meetsBatchThresholds(float appsFlyerReportFrequency, float kibanaReportFrequency) {
        return appsFlyerReportFrequency > -1 && kibanaReportFrequency > -1;
    }

    /**
     * The timestamp goes raw as a millisecond string here, unlike the formatted one on the
     * endpoint; eventProperties is added only when the event has properties.
     */
    private void sendToAppsFlyer(AnalyticsEvent currentEvent) {
        if (settings.isAppsFlyerAnalyticsEnabled()) {
            Map<String, Object> analyticsEvent = new HashMap<>();
            analyticsEvent.put("UserProperties", getAppsFlyerUserProperties(context));
            analyticsEvent.put(TIMESTAMP_KEY, currentEvent.getTimestamp());
            if (currentEvent.getProperties() != null) {
                analyticsEvent.put("eventProperties", new JSONObject(currentEvent.getProperties()));
            }
            AppsFlyerLib.getInstance().trackEvent(context, currentEvent.getName(), analyticsEvent);
        }
    }

    private void sendToFirebase(AnalyticsEvent analyticsEvent) {
        Bundle bundle = new Bundle();
        // Set first, so an event property with the same key overwrites it.
        bundle.putString(TIMESTAMP_KEY, analyticsEvent.getTimestamp());
        Map<String, String> properties = analyticsEvent.getProperties();
        if (properties != null) {
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        firebaseAnalytics.logEvent(analyticsEvent.getName(), bundle);
    }

    /**
     * Each entry becomes a Firebase user property, then all are sent together in one endpoint
     * request.
     */
    public void setUserProperties(@NonNull Map<String, String> properties) {
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            firebaseAnalytics.setUserProperty(entry.getKey(), entry.getValue());
        }
        sendUserPropertiesToKusto(properties);
    }

    @Override
    public void trackFeedScroll(@NonNull String to) {
        Map<String, String> eventProperties = new HashMap<>();
        eventProperties.put("feed_name", to);
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Every track method builds a new random id and the current time in milliseconds, then
        // hands off to dispatchEvent.
        dispatchEvent(new AnalyticsEvent(generateEventId(), timestamp, "feed_scroll", eventProperties));
    }


    @Override
    public void trackSettingsEdit(@NonNull String settingId) {
        Map<String, String> eventProperties = new HashMap<>();
        eventProperties.put("setting_changes", settingId);
        String timestamp = String.valueOf(System.currentTimeMillis());
        dispatchEvent(new AnalyticsEvent(generateEventId(), timestamp, "edit_settings", eventProperties));
    }

    @Override
    public void trackUpgradePopupLater() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        dispatchEvent(new AnalyticsEvent(generateEventId(), timestamp, "verUpgrPopupTapLtr"));
    }

    @Override
    public void trackGetMoreContent(@NonNull String placement) {
        Map<String, String> eventProperties = new HashMap<>();
        eventProperties.put("placement", placement);
        String timestamp = String.valueOf(System.currentTimeMillis());
        dispatchEvent(new AnalyticsEvent(generateEventId(), timestamp, "get_more_content", eventProperties));
    }


    @Override
    public void trackUpgradePopupShown() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        dispatchEvent(new AnalyticsEvent(generateEventId(), timestamp, "verUpgrPopupShown"));
    }

    @Override
    public void trackTrcNoContent(String trcContentType, boolean isFirstContentBatch) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> trcContentEventProperties = new HashMap<>();
        trcContentEventProperties.put("trc_content_type", trcContentType);
        trcContentEventProperties.put("is_first_content_batch", String.valueOf(isFirstContentBatch));
        dispatchEvent(new AnalyticsEvent(generateEventId(), timestamp, "TrcNoContent", trcContentEventProperties));
    }


    @Override
    public void trackOpenSettings() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        dispatchEvent(new AnalyticsEvent(generateEventId(), timestamp, "open_settings"));
    }


    /**
     * Arguments map by position: the first to placement, the second to url and the third, as true
     * or false text, to is_organic.
     */
    @Override
    public void trackStoryClick(@NonNull String placement, @NonNull String title, boolean externalContent) {
        Map<String, String> eventProperties = new HashMap<>();
        eventProperties.put("placement", placement);
        eventProperties.put("url", title);
        eventProperties.put("is_organic", String.valueOf(externalContent));
        String timestamp = String.valueOf(System.currentTimeMillis());
        dispatchEvent(new AnalyticsEvent(generateEventId(), timestamp, "story_click", eventProperties));
    }


    @Override
    public void trackUpgradePopupTapUpgrade() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        dispatchEvent(new AnalyticsEvent(generateEventId(), timestamp, "verUpgrPopupTapUpgr"));
    }


    @Override
    public void trackFeedView(@NonNull String feedName) {
        Map<String, String> eventProperties = new HashMap<>();
        eventProperties.put("title", feedName);
        String timestamp = String.valueOf(System.currentTimeMillis());
        dispatchEvent(new AnalyticsEvent(generateEventId(), timestamp, "feed_view", eventProperties));
    }


    /**
     * Not part of AnalyticsTracker, so callers need this concrete type, as for the methods that
     * follow.
     */
    public void trackAppResumed(@NonNull String activityName){
        Map<String, String> eventProperties = new HashMap<>();
        eventProperties.put("activity_name",activityName);
        String timestamp = String.valueOf(System.currentTimeMillis());
        dispatchEvent(new AnalyticsEvent(generateEventId(), timestamp, "app_resumed", eventProperties));
    }


    public void trackAppStarted() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        dispatchEvent(new AnalyticsEvent(generateEventId(), timestamp, "app_started"));
    }

    public void trackAppFirstRun(Map<String, String> shareParams) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> eventHashMap = new HashMap<>();
        // A null map gives an event with an empty property map; the caller's map is copied, not
        // kept.
        if (shareParams != null)
            eventHashMap.putAll(shareParams);
        dispatchEvent(new AnalyticsEvent(generateEventId(), timestamp, "appFirstRun", eventHashMap));
    }

    /**
     * Adds referrer into the caller's own map and logs only to Firebase, so the event is neither
     * stored nor sent to the other sinks.
     */
    public void trackCampaign(@NonNull HashMap<String, String> extras, @NonNull String referer) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        extras.put("referrer", referer);
        sendToFirebase(new AnalyticsEvent(generateEventId(), timestamp, "ApplyCampaignEvent", extras));

    }

    public void trackArticleClosed() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Carries no properties, so sinks receive just the name, timestamp and their own base
        // fields.
        dispatchEvent(new AnalyticsEvent(generateEventId(), timestamp, "article_closed"));
    }


}
