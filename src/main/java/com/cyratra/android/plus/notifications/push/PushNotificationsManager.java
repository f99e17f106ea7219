/*
 * Connects Firebase messages and tokens to the BeltaraHoood push library and turns the library's
 * notification objects into breaking-news notifications or SDK re-initialisation. The constructor
 * sets up only the context and token storage. initialize() must then build the helpers, parse and
 * check the push config, and start the push client; the client's callback alone sets the
 * initialized flag. After that, onFirebaseMessage() passes messages to the library, and
 * showNotification() routes each parsed item by its action type. Notification clicks come back
 * through handleNotificationPayload(). Tokens are sent at once when push is ready and cached
 * otherwise.
 */
package com.cyratra.android.plus.notifications.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.beltara.hoood.BeltaraHoood;
import com.beltara.hoood.notifications.BeltaraNotificationObject;
import com.cyratra.android.global_components.advertisingid.TBLAdvertisingIdInfo;
import com.cyratra.android.plus.common.LocalStorage;
import com.cyratra.android.plus.common.LocalizationStrings;
import com.cyratra.android.plus.common.ResourceUtil;
import com.cyratra.android.plus.common.SystemStateUtil;
import com.cyratra.android.plus.common.TBDeviceInfoUtil;
import com.cyratra.android.plus.core.ExecutorProvider;
import com.cyratra.android.plus.core.JobListener;
import com.cyratra.android.plus.core.NotificationType;
import com.cyratra.android.plus.core.SdkPlusCore;
import com.cyratra.android.plus.notifications.push.models.BreakingNotificationContent;
import com.cyratra.android.plus.notifications.push.models.TBPushRawData;
import com.cyratra.android.utils.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Used to initialize push notifications flow on events received from beltara sdk and push notifications.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class PushNotificationsManager extends PushNotificationManager
{
    private static final String TAG = "PushNotificationsManager";
    /**
     * Filled by initTrackingKeys() with the same 18 key names that sendPushTrackingData() writes
     * into its tracking map.
     */
    private HashSet<String> trackingKeys = new HashSet<>();
    private Context context;
    private SdkPlusCore coreComponents;
    private LocalStorage breakingNewsSettings;
    private LocalizationStrings localizationStrings;
    private ExecutorProvider threadPools;
    private TBLAdvertisingIdInfo advertisingIdInfo;
    /**
     * Stays null until initialize() parses a valid config, so callers that run before that point
     * must check isInitialized() first.
     */
    private PushNotificationsConfig pushConfig;
    private PushEventTracker pushEvents;
    private com.google.gson.Gson gson;
    /**
     * The only helper built in the constructor, so onTokenRefresh() can cache a token before
     * initialize() has run.
     */
    private PushStorage tokenStorage;
    private BreakingNotificationRenderer renderer;
    private PushNotificationBuilder pushUtils;
    /**
     * Set to true only in the push client's success callback and to false in its failure callback;
     * every early return in initialize() leaves it unchanged.
     */
    private boolean initialized;

    /**
     * Used to initialize push notifications flow needed Context
     */
    public PushNotificationsManager(Context applicationContext)
    {
        // All other collaborators stay null until initialize() assigns them, so methods such as
        // cancelNotification() run against null fields if called earlier.
        this.context = applicationContext;
        tokenStorage = new PushStorage(applicationContext);
    }

    /**
     * Creates {@link BreakingNotificationContent} object, validates received content and renders it.
     * Sends pre-render, render and render-failed events.
     */
    private void handleBreakingPush(BeltaraNotificationObject pushItem, String endpoint, HashMap<String, String> customDataMap)
    {
        // The endpoint is the message id taken from the custom data in showNotification(), and it
        // is built into the content model.
        BreakingNotificationContent model = PushNotificationBuilder.createBreakingContent(pushItem, customDataMap, endpoint);
        // Rendering happens only when validation passes; a failed check only logs here, and the
        // push events tracker is handed to the validator.
        if(PushValidationUtils.validateContent(model, pushEvents)) {
            renderPushContent(model);
        } else {
            Logger.error(TAG, "handleRenderingPushBySdkPlus: Breaking push validation failed, push notification won't be shown");
        }
    }

    /**
     * Logs list of firebase services
     */
    private void logFirebaseServices()
    {
        try
        {
            // A set is used so that a service resolved more than once is logged only once.
            Set<String> services = new HashSet<String>();
            // Looks up the services in this app's own package that handle the Firebase messaging
            // event action; the result is only used for debug output.
            Intent firebaseEvents = new Intent("com.google.firebase.MESSAGING_EVENT");
            firebaseEvents.setPackage(context.getPackageName());
            List<ResolveInfo> list = context.getPackageManager().queryIntentServices(firebaseEvents, 0);
            for(ResolveInfo info : list) {
                try {
                    // Per-entry failures, such as an entry without service info, are skipped so
                    // the rest can still be listed.
                    services.add(info.serviceInfo.name);
                } catch(Exception ignored) {}
            }
            Logger.debug(TAG, "init: firebase services => " + services.toString());
        }
        catch(Exception ignored) {}
    }

    /**
     * Sends firebase token to BeltaraHoood
     */
    private void sendFirebaseToken(String token)
    {
        try
        {
            // Failures are logged and swallowed, so a token that fails to send is not cached again
            // here.
            BeltaraHoood.notification().setToken(token);
            Logger.debug(TAG, "sendFirebaseToken() called with: token = [<redacted>]");
            // Clears the cached token after a successful hand-off, so that initialize() resends
            // only a token that onTokenRefresh() cached while push was not enabled.
            tokenStorage.setFirebaseToken(null);
        }
        catch(Exception e) {
            Logger.debug(TAG, "onNewFirebaseToken error " + e);
        }
    }

    /**
     * Sends tracking data to BeltaraHoood
     */
    private void sendPushTrackingData(@NonNull LocalStorage storage, @NonNull Context context, @NonNull String publisherId, @NonNull String localizedPublisher, @NonNull String configVariant)
    {
        HashMap<String, String> map = new HashMap<String, String>();
        // The advertising id is written under both "device_id" and "adid".
        String deviceId = this.advertisingIdInfo.getAdvertisingId();

        map.put("device_id", deviceId);
        map.put("os_name", "Android");
        map.put("platform", "Android");
        map.put("os_version", android.os.Build.VERSION.RELEASE);
        map.put("device_model", TBDeviceInfoUtil.getDeviceModel());
        map.put("app_version", TBDeviceInfoUtil.getAppVersion(context));
        map.put("appId", context.getPackageName());
        map.put("device_manufacturer", android.os.Build.MANUFACTURER);
        map.put("device_brand", android.os.Build.MANUFACTURER);
        map.put("carrier", TBDeviceInfoUtil.getCarrierName(context));
        // Uppercases the default locale's language code, so for example "en" is sent as "EN".
        map.put("language", Locale.getDefault().getLanguage().toUpperCase());
        map.put("adid", deviceId);
        map.put("sdk+(TaboolaPlus)version", "3.5.2");
        map.put("sdk(TaboolaApi)version", "3.5.2");
        map.put("simCountry", TBDeviceInfoUtil.getCountryCode(storage, context).toUpperCase());
        map.put("publisher", publisherId);
        map.put("localizedPublisher", localizedPublisher);
        map.put("configVariant", configVariant);
        // Tracking data is queued with track() first, and sendTrack() then sends it; calling them
        // in the other order would send before the map is queued.
        BeltaraHoood.track(map);

        BeltaraHoood.sendTrack();
        Logger.debug(TAG, "sendPushTrackingData() called with: = [" + map.toString() + "]");
    }

    /**
     * Checks if stored push notification icon is valid if not will clear saved icon id.
     */
    private static void refreshTokenIfNeeded(@NonNull PushStorage pushStorage, @NonNull Context context)
    {
        // Despite the method name, this checks the stored notification icon id against the app's
        // resources and clears it when the resource is missing, so that a stale id is not used
        // later.
        int notificationIconId = pushStorage.getNotificationIconId();
        boolean hasResource = ResourceUtil.hasResource(context, notificationIconId);
        if(!hasResource) {
            pushStorage.clearNotificationIconId();
        }
    }

    /**
     * Checks if manual rendering of breaking push notifications is enabled in the push config
     */
    private boolean isPushConfigEnabled(@NonNull PushNotificationsConfig pushConfig)
    {
        // When this returns true, breaking pushes are handed to the host app through
        // handleManualRendering() and are not drawn by the renderer.
        return PushNotificationBuilder.isManualRenderingEnabled(pushConfig);
    }

    /**
     * Saves push notification related firebase token
     */
    private void cacheFirebaseToken(String token)
    {
        // The cached token is sent later by initialize() when it is not empty.
        this.tokenStorage.setFirebaseToken(token);
        Logger.debug(TAG, "cacheFirebaseToken() called with: token = [<redacted>]");
    }

    /**
     * Initializes tracking keys
     */
    private void initTrackingKeys()
    {
        // Replaces the set on every initialize() call, so repeated initialisation does not keep
        // old keys.
        trackingKeys = new HashSet<String>();
        trackingKeys.add("device_id");
        trackingKeys.add("os_name");
        trackingKeys.add("platform");
        trackingKeys.add("os_version");
        trackingKeys.add("device_model");
        trackingKeys.add("app_version");
        trackingKeys.add("appId");
        trackingKeys.add("device_manufacturer");
        trackingKeys.add("device_brand");
        trackingKeys.add("carrier");
        trackingKeys.add("language");
        trackingKeys.add("adid");
        trackingKeys.add("sdk+(TaboolaPlus)version");
        trackingKeys.add("sdk(TaboolaApi)version");
        trackingKeys.add("simCountry");
        trackingKeys.add("publisher");
        trackingKeys.add("localizedPublisher");
        trackingKeys.add("configVariant");
    }

    /**
     * Sends the notification click url to the app's activity
     */
    private void handleManualClick(BreakingNotificationContent model, Context context)
    {
        try
        {
            Logger.debug(TAG, "handleManualClick");
            // The click URL is delivered by starting an activity in this package that handles this
            // action; if none matches, the exception is caught and logged.
            Intent pushClickIntent = new Intent("com.cyratra.android.plus.push_notification.PUSH_NOTIFICATION_MANUAL_CLICK");
            pushClickIntent.putExtra("com.cyratra.android.plus.push_notification.PUSH_NOTIFICATION_URL", model.getUrl());
            pushClickIntent.setPackage(context.getPackageName());
            // NEW_TASK is required because startActivity() is called with a context that may not
            // be an Activity; SINGLE_TOP and CLEAR_TOP reuse an activity that is already on top.
            pushClickIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(pushClickIntent);
            Logger.debug(TAG, "handleManualClick: url was sent to activity");
        }
        catch(Exception e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    /**
     * Invokes showing replacement notification via broadcast, or via activity if one handles the intent
     */
    private void handleManualRendering(@NonNull BeltaraNotificationObject pushItem, @NonNull Context context, @NonNull HashMap<String, String> customDataMap)
    {
        // The raw push data travels as an intent extra, so the host app builds the notification
        // itself.
        TBPushRawData rawData = PushNotificationBuilder.createRawData(pushItem, customDataMap);
        try
        {
            Intent pushBuildIntent = new Intent("com.cyratra.android.plus.push_notification.PUSH_NOTIFICATION_MANUAL_RENDER");
            pushBuildIntent.putExtra("com.cyratra.android.plus.push_notification.PUSH_NOTIFICATION_MANUAL_RENDER_RAW_DATA", rawData);
            pushBuildIntent.setPackage(context.getPackageName());

            // An activity for the render action is preferred. If no activity resolves, the same
            // intent goes out as a broadcast restricted to this package, and in both branches a
            // manual-delivered event is sent.
            boolean noActivityFound = context.getPackageManager().resolveActivity(pushBuildIntent, 0) == null;
            if(noActivityFound) {
                context.sendBroadcast(pushBuildIntent);
                pushEvents.sendManualDelivered(rawData);
                Logger.debug(TAG, "handleManualRendering sendBroadcast" + rawData.toString());
            }
            else {
                pushBuildIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(pushBuildIntent);
                Logger.debug(TAG, "handleManualRendering startActivity" + rawData.toString());
                pushEvents.sendManualDelivered(rawData);
            }
        }
        catch(Exception e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    /**
     * Render and shows breaking push notification if valid.
     *
     * @param model notification content with all required fields needed for display push notification to the user.
     */
    public void renderPushContent(BreakingNotificationContent model)
    {
        // The pre-render event is always sent, and exactly one of render or render-failed follows,
        // depending on the renderer's result.
        pushEvents.sendPreRender(model);
        BreakingNotificationRenderer.RenderResult result = renderer.show(model, pushConfig);
        if(result.isSuccess()) {
            pushEvents.sendRender(model);
        } else {
            Logger.error(TAG, "Failed to renderContent with error: " + result.getMessage());
            pushEvents.sendRenderFailed(model, result.getMessage());
        }
    }

    /**
     * Returns true if initialization method invoked and push initialization was a success.
     */
    @Override
    public boolean isInitialized()
    {
        return initialized;
    }

    /**
     * Handle intent received when user interacts with system notification.
     *
     * @param intentData intent data
     * @param context    application context
     */
    @Override
    public void handleNotificationPayload(@NonNull Bundle intentData, @NonNull Context context)
    {
        // Reads back the content model attached to the system notification's intent; a missing
        // extra gives a null model and therefore an empty click URL.
        BreakingNotificationContent model = intentData.getParcelable("com.cyratra.android.plus.notification.NOTIFICATION_INTENT_EXTRA_KEY_PUSH_CONTENT");
        String clickUrl = model != null ? model.getUrl() : null;

        boolean isClickUrlValid = !TextUtils.isEmpty(clickUrl);
        if(isClickUrlValid) {
            // When manual click handling is on, the host activity receives the URL; otherwise the
            // builder decides whether the current context may open it.
            if(pushConfig.isManualClickHandlingEnabled()) {
                handleManualClick(model, context);
            }
            else {
                PushNotificationBuilder.notifyIfContextAllowed(getPushNotificationStorage(), model, context, clickUrl);
            }
        }
        else {
            Logger.error(TAG, "handleClick: Click url is empty");
        }
    }

    /**
     * Handles firebase message receive event by passing it to BeltaraHoood
     *
     * @param remoteMessage message received from fcm
     */
    @Override
    public void onFirebaseMessage(@NonNull RemoteMessage remoteMessage)
    {
        Logger.debug(TAG, "handleTaboolaPushInternal: ");
        // Messages that arrive before the push client's success callback are logged and dropped
        // without a delivered event.
        if(isInitialized()) {
            PushNotificationsConfig pushConfig = getPushConfig();
            // Push counts as enabled only when the parsed config allows it for this app package.
            boolean isPushEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && PushNotificationBuilder.isPushEnabledForPackage(pushConfig, context);

            // The delivered event is sent whether or not push is enabled, carrying the flag, so
            // ignored messages are still reported.
            pushEvents.sendPushDelivered(remoteMessage, isPushEnabled);
            if(isPushEnabled) {
                BeltaraHoood.notification().handleMessage(remoteMessage);
            }
            else {
                Logger.info(TAG, "handleTaboolaPush: Push message ignored because push notifications feature is disabled");
            }
        }
        else {
            Logger.error(TAG, "handleTaboolaPush: push manager is not initialized");
        }
    }

    /**
     * Handles init flow of push notifications
     *
     * @param sdkPlusCore core components
     * @param publisherId publisher identifier
     * @param jobListener listener used for returning back initialization job result
     */
    @Override
    public void initialize(@NonNull SdkPlusCore sdkPlusCore, @NonNull String publisherId, @NonNull JobListener jobListener)
    {
        // Collaborators are assigned before any config validation, so they are set even when
        // initialisation fails later.
        coreComponents = sdkPlusCore;
        pushEvents = new PushEventTracker(sdkPlusCore);
        breakingNewsSettings = sdkPlusCore.getStorage();
        pushUtils = new PushNotificationBuilder(tokenStorage, context);
        renderer = new BreakingNotificationRenderer(context, this, pushUtils);
        threadPools = sdkPlusCore.getExecutorProvider();
        advertisingIdInfo = sdkPlusCore.getAdvertisingIdInfo();
        gson = coreComponents.getGson();
        initTrackingKeys();

        String pushApiKey;

        try
        {
            localizationStrings = coreComponents.getLocalizationStrings();

            PushConfigValidator validator = new com.cyratra.android.plus.notifications.push.PushConfigValidator();
            JsonElement pushConfiguration = sdkPlusCore.getConfig().getPushNotificationsConfig();
            // Each failure path calls onJobFailed() once and returns before the push client is
            // started, so the listener receives exactly one result from that path.
            if(!validator.matches(pushConfiguration)) {
                jobListener.onJobFailed(NotificationType.PUSH_NOTIFICATIONS, new Exception("Push config is invalid "));
                return;
            }

            pushConfig = validator.parseConfig(pushConfiguration, PushNotificationsConfig.class);
            // The API key is read from the parsed config using the context, and an empty key fails
            // initialisation with the same message as an invalid config.
            pushApiKey = pushConfig.getApiKey(context);

            if(TextUtils.isEmpty(pushApiKey)) {
                jobListener.onJobFailed(NotificationType.PUSH_NOTIFICATIONS, new Exception("Push config is invalid "));
                return;
            }

        }
        catch(Exception e)
        {
            Logger.error(TAG, "error while parsing push config " + e);
            jobListener.onJobFailed(NotificationType.PUSH_NOTIFICATIONS, new Exception("error while parsing push config ", e));
            return;
        }

        // The publisher id is checked only after the config, so a bad config is reported first
        // even when the id is also missing.
        if(TextUtils.isEmpty(publisherId)) {
            jobListener.onJobFailed(NotificationType.PUSH_NOTIFICATIONS, new IllegalStateException("Missing publisher_id to init push"));
            return;
        }

        final String configVariant = sdkPlusCore.getConfig().getCoreConfig().getConfigVariant();
        // Runs before the token send and the client start, so a missing icon resource is cleared
        // first.
        refreshTokenIfNeeded(tokenStorage, context);

        // Sends a token that onTokenRefresh() cached before push was ready.
        String tokenToSend = tokenStorage.getFirebaseToken();
        if(!TextUtils.isEmpty(tokenToSend))
            sendFirebaseToken(tokenToSend);

        BeltaraHoood.PushClient pushClient = BeltaraHoood.push();
        final String finalPubId = publisherId;
        // The callback must be set before start(), because it is what marks the manager
        // initialized and reports the job result.
        pushClient.setCallback(new com.beltara.hoood.network.ResponseCallback()
        {
            @Override
            public void onResponse(int statusCode, String response)
            {
                Logger.debug(TAG, "initPushNotifications.onResponse() called with: code = [" + statusCode + "], response = [" + response + "]");
                // Turns off the library's own notification display.
                BeltaraHoood.notification().disableDisplay();
                sendPushTrackingData(breakingNewsSettings, context, finalPubId, sdkPlusCore.getPublisherId(), configVariant);
                // Set before the listener is posted, so by the time onJobCompleted() runs,
                // isInitialized() already returns true.
                PushNotificationsManager.this.initialized = true;
                // The listener is always called on the main-thread executor, whatever thread
                // delivers the response.
                threadPools.getMainThreadExecutor().execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        jobListener.onJobCompleted(NotificationType.PUSH_NOTIFICATIONS);
                    }
                });
            }

            @Override
            public void onFailure(final Exception exception)
            {
                Logger.errorWithException(TAG, "initPushNotifications error while init push " + exception.getLocalizedMessage(), exception);
                // The failure event is sent before the flag is cleared and the listener is
                // notified on the main thread.
                pushEvents.sendInitFailed(exception);
                PushNotificationsManager.this.initialized = false;
                threadPools.getMainThreadExecutor().execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        jobListener.onJobFailed(NotificationType.PUSH_NOTIFICATIONS, exception);
                    }
                });
            }
        });
        pushClient.start(pushApiKey);
        Logger.debug(TAG, "init: is called using pushApiKey <redacted>");

        // The list of Firebase services is logged only when debug info is enabled in the monitor.
        boolean showDebugInfo = sdkPlusCore.getMonitor().isDebugInfoEnabled();
        if(showDebugInfo) {
            logFirebaseServices();
        }

    }

    /**
     * Calls to endpoint with new refreshed Firebase token or stores it in cache if needed.
     *
     * @param newToken refreshed token
     */
    @Override
    public void onTokenRefresh(String newToken)
    {
        // isInitialized() is checked first so that getPushConfig() is not read while it is still
        // null.
        boolean isPushEnabled = isInitialized() && PushNotificationBuilder.isPushEnabledForPackage(getPushConfig(), context);
        Logger.debug(TAG, "onNewFirebaseTokenInternal() called with: token = [<redacted>]");
        if(isPushEnabled)
            sendFirebaseToken(newToken);
        else {
            // The cached token is picked up and sent by the next initialize() call.
            cacheFirebaseToken(newToken);
        }
    }

    @Override
    public void cancelNotification()
    {
        try
        {
            Logger.info(TAG, "dismissPushNotification");
            // Exceptions are caught and logged, including when the renderer has not been created
            // yet.
            renderer.cancelNotification();
        }
        catch(Exception e) {
            Logger.errorWithException(TAG, "dismissNotification: " + e, e);
        }

    }

    @Override
    public PushEventTracker getPushNotificationStorage()
    {
        return pushEvents;
    }

    @Override
    public LocalizationStrings getLocalizationStrings()
    {
        return localizationStrings;
    }

    /**
     * isPushBlocked
     * check if the notification channel is disabled by the system and save its result
     */
    @Override
    public boolean isPushBlocked()
    {
        // Reads the live blocked state of the "Breaking News" channel and the last state stored in
        // settings, then compares the two.
        boolean isNotifChannelBlocked = SystemStateUtil.isNotificationChannelBlocked(context, "Breaking News");
        boolean isNotificationBlockedBySystem = breakingNewsSettings.isNotificationBlockedBySystem();

        // The current state is reported and stored on every call, before the transition checks
        // below.
        pushEvents.checkNotifStatus(isNotifChannelBlocked);
        breakingNewsSettings.setNotificationBlockedBySystem(isNotifChannelBlocked);

        // Transition events go out only when the state changes. For example, if stored is false
        // and the channel is now blocked, a disabled event is sent and true is returned; if both
        // are true, no event is sent and true is returned.
        if(isNotifChannelBlocked) {
            if(!isNotificationBlockedBySystem) {
                pushEvents.sendNotifDisabledBySystem();
                breakingNewsSettings.setNotificationBlockedBySystem(true);
            }
            return true;
        }
        else {
            if(isNotificationBlockedBySystem) {
                pushEvents.sendNotifEnabledBySystem();
                breakingNewsSettings.setNotificationBlockedBySystem(false);
            }
            return false;
        }

    }

    /**
     * Display the notification received from beltara sdk push notification according to the message
     * received data.
     *
     * @param pushItem beltara notification object
     */
    @Override
    public void showNotification(BeltaraNotificationObject pushItem)
    {
        String customData = pushItem.getCustomData();

        String endpoint = "";

        String type = "";
        HashMap<String, String> customDataMap = null;

        // With empty custom data, the map stays null and the item is reported as invalid below.
        boolean isCustomDataProvided = !TextUtils.isEmpty(customData);
        if(isCustomDataProvided)
        {
            try
            {
                // Custom data must be a JSON object of string values. Any parse failure, or a null
                // result that makes toString() throw, leaves customDataMap null.
                HashMap<String, String> parsedMap = gson.fromJson(customData, new com.google.gson.reflect.TypeToken<HashMap<String, String>>() {}.getType());
                Logger.debug(TAG, "handleNotificationObject, customDataMap = [" + parsedMap.toString() + "]");
                // The action becomes the switch type, and the message id becomes the endpoint used
                // in events and validation.
                type = PushNotificationBuilder.getAction(parsedMap);
                endpoint = PushNotificationBuilder.getMessageId(parsedMap);
                customDataMap = parsedMap;
            }
            catch(Exception e) {
                Logger.errorWithException(TAG, "handleNotificationObject | fail to parse push custom data " + e.getMessage(), e);
            }
        }

        String additionalInfo = PushValidationUtils.toPushObjString(pushItem);
        // A non-null map is taken to mean the custom data parsed.
        boolean isNotificationObjectValid = customDataMap != null;
        if(isNotificationObjectValid)
        {
            // A blank action is reported as an invalid push item and nothing is shown.
            boolean isCustomDataContentValid = PushValidationUtils.hasText(type);
            if(isCustomDataContentValid)
            {
                // The received event is sent for any non-blank action, including types the switch
                // does not handle.
                pushEvents.sendPushReceived(pushItem.getTitle(), endpoint, type, additionalInfo);
                switch(type)
                {
                    case "breaking":
                    {
                        // The push config decides whether the host app renders breaking pushes
                        // itself or this SDK's renderer draws them.
                        if(isPushConfigEnabled(pushConfig))
                            handleManualRendering(pushItem, context, customDataMap);
                        else
                            handleBreakingPush(pushItem, endpoint, customDataMap);

                        break;
                    }

                    case "wake":
                    {
                        // A wake push carries no content to show. Once its message id passes
                        // validation, it re-runs notifications initialisation on the core
                        // components.
                        boolean isWakePushValid = PushValidationUtils.validatePushId(PushNotificationBuilder.createPushModel(endpoint), pushEvents);
                        if(isWakePushValid)
                            PushNotificationBuilder.initNotifications(coreComponents);
                        else
                            Logger.error(TAG, "handleNotificationObject: Wake push validation failed, wake push will be ignored");

                        break;
                    }

                    // Unknown types are only logged, after their received event has already been
                    // sent.
                    default:
                        Logger.debug(TAG, "handleNotificationObject | Unknown type of push notification");
                }
            }
            else
            {
                Logger.error(TAG, "handleBeltaraNotification: Invalid action, push notification will be ignored");
                pushEvents.sendInvalidPushItem("Invalid action", "Action: = " + type + additionalInfo, endpoint);
            }
        }
        else
        {
            Logger.warning(TAG, "handleNotificationObject | isNotificationObjectValid: customDataContent is invalid");
            // The endpoint is sent empty here because no message id could be read.
            pushEvents.sendInvalidPushItem("Push object custom data is invalid", "Custom data from Beltara notification object is null" + additionalInfo, "");
        }
    }

    public PushNotificationsConfig getPushConfig()
    {
        return pushConfig;
    }
}
