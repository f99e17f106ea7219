/*
 * Turns notification moments into NotificationEvent objects: enable and disable changes, renders,
 * taps, dismissals, next and previous navigation, content refresh results, engagement-group
 * changes and failures. All report methods but reportApiNotInitialized pass their event to the
 * inherited dispatchEvent. handleEvent broadcasts an event as an in-app Intent, while
 * sendEventToTrc and createEventParams report it on the first recommendation item of its
 * placement. createEventJson builds a JSON record of the event. Several reports are gated by state
 * in NotificationPrefs: the previous enabled state, a blocked-by-config flag and last-event
 * timestamps compared with the last content refresh. Because of these timestamps, the
 * content-refresh reporters must run before the per-refresh events can fire again.
 */
package com.cyratra.android.plus.notifications.scheduled;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.UiThread;

import com.google.gson.JsonObject;
import com.cyratra.android.plus.common.EventReporter;
import com.cyratra.android.plus.common.LocalStorage;
import com.cyratra.android.plus.common.TBDeviceInfoUtil;
import com.cyratra.android.plus.core.SdkPlusCore;
import com.cyratra.android.plus.notifications.scheduled.q.NotificationContent;
import com.cyratra.android.tblnative.TBLPlacement;
import com.cyratra.android.tblnative.TBLRecommendationItem;
import com.cyratra.android.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles all notification events (tb analytics and recommendation item)
 */

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class NotificationEventReporter extends EventReporter<NotificationEvent> {

    private static final String LOG_TAG = "NotificationEventReporter";
    /**
     * Persisted state that gates the once-only and once-per-refresh reports below. Each report
     * updates it only after its event has been dispatched.
     */
    @NonNull
    private final NotificationPrefs prefs;

    public NotificationEventReporter(@NonNull SdkPlusCore sdkPlusCore, @NonNull NotificationPrefs prefs) {
        super(sdkPlusCore);
        this.prefs = prefs;
    }

    /**
     * Builds the property object sent by handleEvent. It starts from the common properties built
     * by the base class, then adds each optional value only when it is set. A -1 count, a null or
     * empty string, a null hot flag or a false click flag each leaves its key out.
     */
    private JSONObject buildEventProperties(@NonNull Context context,
                                            @Nullable TBLPlacement placement,
                                            int responseItemCount,
                                            @Nullable String errorDetails,
                                            @Nullable String imageUrl,
                                            boolean isClickIgnored,
                                            String collapsedLayout,
                                            String expandedLayout,
                                            Boolean blocked,
                                            final Boolean isDeviceLocked,
                                            final Boolean isHotItem,
                                            String placementName,
                                            final String exceptionMessage,
                                            final int exceptionCount,
                                            final long exceptionCountPeriodMs,
                                            final String exceptionStackTrace,
                                            final String newGroupName,
                                            final String previousGroupName,
                                            final String recommendationItemId,
                                            final String errorMessage,
                                            String randomCounter,
                                            String notificationType) {
        JSONObject eventProperties = buildCommonEventProperties(context, errorDetails,
                blocked, isDeviceLocked, exceptionMessage, exceptionStackTrace, errorMessage);
        try {
            // -1 is the Builder default, so only an explicitly set count is added. A count of 0 is
            // still added.
            if (responseItemCount != -1) {
                eventProperties.put("responseItemCount", responseItemCount);
            }

            // A non-empty placementName takes precedence. Example: with two placements the report
            // methods set it to the UI mode, and that mode is sent. With one placement no name is
            // set, so the "name" entry of the first item's extra data is sent instead.
            if (!TextUtils.isEmpty(placementName)) {
                eventProperties.put("placement", placementName);
            } else if (placement != null && !placement.getItems().isEmpty()) {
                TBLRecommendationItem item = placement.getItems().get(0);
                eventProperties.put("placement", item.getExtraDataMap().get("name"));
            }

            if (!TextUtils.isEmpty(imageUrl)) {
                eventProperties.put("image_url", imageUrl);
            }

            if (!TextUtils.isEmpty(newGroupName)) {
                eventProperties.put("newNotificationEngagementGroupName", newGroupName);
            }

            if (!TextUtils.isEmpty(previousGroupName)) {
                eventProperties.put("previousNotificationEngagementGroupName", previousGroupName);
            }

            // In the broadcast properties the id is sent under invalidRecommendationItemId, while
            // createEventJson uses the recommendationItemId key.
            if (!TextUtils.isEmpty(recommendationItemId)) {
                eventProperties.put("invalidRecommendationItemId", recommendationItemId);
            }

            if (isHotItem != null) {
                eventProperties.put("isHotItem", isHotItem);
            }

            if (isClickIgnored) {
                eventProperties.put("clickIgnored", true);
            }

            if (!TextUtils.isEmpty(collapsedLayout)) {
                eventProperties.put("collapsedNotificationLayout", collapsedLayout);
            }

            if (!TextUtils.isEmpty(expandedLayout)) {
                eventProperties.put("expandedNotificationLayout", expandedLayout);
            }

            if (exceptionCount != -1) {
                eventProperties.put("exceptionCount", exceptionCount);
            }

            if (exceptionCountPeriodMs != -1) {
                eventProperties.put("exceptionCountPeriodMs", exceptionCountPeriodMs);
            }

            if (!TextUtils.isEmpty(randomCounter)) {
                eventProperties.put("randomCounter", randomCounter);
            }

            if (!TextUtils.isEmpty(notificationType)) {
                eventProperties.put("notificationType", notificationType);
            }
        } catch (Exception error) {
            Logger.error(LOG_TAG, "getEventProperties: parsing issue [" + error.getMessage() + "]", error);
        }

        return eventProperties;
    }

    /**
     * Report NotificationsDisabled event if needed, by notifications mode: disable event
     */
    void reportNotificationsDisabled() {
        // notifications mode: 1 enabled, 0 disabled, -1 not set
        if (prefs.getPreviousState() == 1
                || prefs.getPreviousState() == -1) {
            // Saving 0 after dispatch makes repeated calls silent until reportNotificationsEnabled
            // stores 1. Example: state -1 sends and stores 0; a second call sees 0 and does
            // nothing.
            NotificationEvent event = new NotificationEvent.Builder("DisabledEvent", true).build();
            dispatchEvent(event, true);
            prefs.setPreviousState(0);
        }
    }

    /**
     * Report Dismiss notification item event
     *
     * @param layouts      - placements of the current notification
     * @param isHotEvent   - if the updated event is a hot event or not
     * @param randomString - random counter string sent with the event
     */
    void reportDismissed(List<TBLPlacement> layouts, String collapsedLayout, String expandedLayout, boolean isHotEvent, String randomString) {
        NotificationEvent event;
        // With two or more placements, the UI mode from prefs is sent as the placement name and
        // overrides the first item's own name in every serializer. Only the first placement is
        // attached, so only its first item gets the recommendation-item report.
        if (layouts != null && layouts.size() > 1) {
            event = new NotificationEvent.Builder("DismissedEvent", true)
                    .setPlacementName(prefs.getUiMode())
                    .setCollapsedLayout(collapsedLayout)
                    .setExpandedLayout(expandedLayout)
                    .setPlacement(layouts.get(0))
                    .withDeviceLocked(TBDeviceInfoUtil.isScreenLocked(context))
                    .setHotItem(isHotEvent)
                    .setRandomCounter(randomString)
                    .build();
        } else {
            // A null or empty list gives a null placement. The event is still dispatched, but
            // sendEventToTrc then skips it.
            TBLPlacement placement = layouts != null && !layouts.isEmpty() ? layouts.get(0) : null;
            event = new NotificationEvent.Builder("DismissedEvent", true)
                    .setCollapsedLayout(collapsedLayout)
                    .setExpandedLayout(expandedLayout)
                    .setPlacement(placement)
                    .withDeviceLocked(TBDeviceInfoUtil.isScreenLocked(context))
                    .setHotItem(isHotEvent)
                    .setRandomCounter(randomString)
                    .build();
        }


        dispatchEvent(event, true);
        // The dismiss time is recorded after every call, including calls whose event had no
        // placement.
        prefs.setLastDismissEventTimestamp(System.currentTimeMillis());
    }

    /**
     * Report notifications enabled event if needed, by notifications mode: enable event
     */
    void reportNotificationsEnabled() {
        if (prefs.getPreviousState() == 0
                || prefs.getPreviousState() == -1) {
            // Mirrors reportNotificationsDisabled. States 0 or -1 send the event and then store 1,
            // so a second enable call without a disable in between sends nothing.
            NotificationEvent event = new NotificationEvent.Builder("EnabledEvent", true).build();
            dispatchEvent(event, true);
            prefs.setPreviousState(1);
        }
    }

    /**
     * Reports the event on the first recommendation item of the event's placement
     *
     * @param event - NotificationEvent has all tracking parameter
     */
    @UiThread
    @Override
    protected void sendEventToTrc(@NonNull NotificationEvent event) {
        // Only the first item of the placement receives the event. A null placement, a null item
        // list or an empty list sends nothing. The parameters come from createEventParams, which
        // is overridden below.
        final TBLPlacement placement = event.getPlacement();
        if (placement != null && placement.getItems() != null && !placement.getItems().isEmpty()) {
            TBLRecommendationItem aRecommendationItem = placement.getItems().get(0);
            final Map<String, String> eventParams = createEventParams(context, event);
            aRecommendationItem.reportEvent(event.getEventType(), eventParams, "youmaylike");
        }
    }

    /**
     * Report if the url can be converted to a bitmap
     *
     * @param url           - the url we try to download from
     * @param throwable     - an error that happened during bitmap fetching
     * @param notificationType - the notification type, if known
     */
    void reportImageLoadFailure(@Nullable String url, @NonNull Throwable throwable, @Nullable String notificationType) {
        // Both the error details and the exception message carry the throwable's message. The
        // stack trace is flattened with Arrays.toString into one bracketed, comma-separated string
        // of frames.
        NotificationEvent.Builder notificationEvent = new NotificationEvent.Builder("ImageLoadFail", false)
                .setImageUrl(url)
                .withDeviceLocked(TBDeviceInfoUtil.isScreenLocked(context))
                .withErrorDetails(throwable.getMessage())
                .withExceptionMessage(throwable.getMessage())
                .withExceptionStackTrace(Arrays.toString(throwable.getStackTrace()));
        // Left unset when the type is unknown, so the notificationType key is omitted from both
        // the broadcast and the JSON record.
        if (notificationType != null) {
            notificationEvent.setNotificationType(notificationType);
        }
        NotificationEvent event = notificationEvent.build();
        dispatchEvent(event, true);
    }

    /**
     * Report if notification was rendered
     *
     * @param errorDetails - if there was soft fail this for example will contain the error
     */
    void reportRenderFailed(String errorDetails) {
        // Sent at most once per content refresh
        long lastContentRefreshEventTime = prefs.getLastContentRefreshEventTime();
        long lastFailedToRenderEventTime = prefs.getLastFailedToRenderEventTime();
        // Example: last refresh at 1000 and last failure at 0 means the event is sent and the
        // current time, later than 1000, is stored. A second call before the next refresh compares
        // that later time with 1000 and stays silent.
        if (lastFailedToRenderEventTime < lastContentRefreshEventTime) {
            NotificationEvent event = new NotificationEvent.Builder("RenderFailed", false)
                    .withErrorDetails(errorDetails)
                    .withDeviceLocked(TBDeviceInfoUtil.isScreenLocked(context))
                    .build();
            dispatchEvent(event, true);
            prefs.setLastFailedToRenderEventTime(System.currentTimeMillis());
        }
    }

    public void reportInvalidItem(String errorMessage, String errorDetails, String recommendationItemId) {
        // No device-locked state is attached here, unlike most reports in this class.
        NotificationEvent event = new NotificationEvent.Builder("InvalidItemSvrRes", false)
                .withErrorMessage(errorMessage)
                .withErrorDetails(errorDetails)
                .setRecommendationItemId(recommendationItemId)
                .build();
        dispatchEvent(event, false);
    }

    void reportNextItem(List<TBLPlacement> layouts, String collapsedLayout, String expandedLayout, boolean isHotEvent) {
        NotificationEvent event;
        // Same branching as reportDismissed, but no random counter is sent and no timestamp is
        // stored, so every call is reported.
        if (layouts != null && layouts.size() > 1) {
            event = new NotificationEvent.Builder("NextItemEvent", true)
                    .setPlacementName(prefs.getUiMode())
                    .setCollapsedLayout(collapsedLayout)
                    .setExpandedLayout(expandedLayout)
                    .setPlacement(layouts.get(0))
                    .withDeviceLocked(TBDeviceInfoUtil.isScreenLocked(context))
                    .setHotItem(isHotEvent)
                    .build();
        } else {
            TBLPlacement placement = layouts != null && !layouts.isEmpty() ? layouts.get(0) : null;
            event = new NotificationEvent.Builder("NextItemEvent", true)
                    .setCollapsedLayout(collapsedLayout)
                    .setExpandedLayout(expandedLayout)
                    .setPlacement(placement)
                    .withDeviceLocked(TBDeviceInfoUtil.isScreenLocked(context))
                    .setHotItem(isHotEvent)
                    .build();
        }
        dispatchEvent(event, true);
    }

    void reportConfigBlocked() {
        // Sent once. The flag stored after dispatch blocks later calls, and nothing in this class
        // clears it.
        if (!prefs.isNotificationBlockedByConfig()) {
            NotificationEvent event = new NotificationEvent.Builder("CfgBllkdNotif", false).build();
            dispatchEvent(event, true);
            prefs.setNotificationBlockedByConfig();
        }
    }

    public void reportNotificationsDisabledBySystem() {
        // Not gated by any stored state, so every call dispatches an event. The same holds for the
        // enabled counterpart below.
        NotificationEvent event = new NotificationEvent.Builder("NotifDsbldBySys", false)
                .withDeviceLocked(TBDeviceInfoUtil.isScreenLocked(context))
                .build();
        dispatchEvent(event, true);
    }

    public void reportNotificationsEnabledBySystem() {
        NotificationEvent event = new NotificationEvent.Builder("NotifEnbldBySys", false)
                .withDeviceLocked(TBDeviceInfoUtil.isScreenLocked(context))
                .build();
        dispatchEvent(event, true);
    }

    void reportPreviousItem(List<TBLPlacement> layouts, String collapsedLayout, String expandedLayout, boolean isHotEvent) {
        NotificationEvent event;
        // Same placement handling as reportNextItem: with two or more placements the UI mode
        // becomes the name, and otherwise the first placement's item name is used.
        if (layouts != null && layouts.size() > 1) {
            event = new NotificationEvent.Builder("PrevItemEvent", true)
                    .setPlacementName(prefs.getUiMode())
                    .setCollapsedLayout(collapsedLayout)
                    .setExpandedLayout(expandedLayout)
                    .withDeviceLocked(TBDeviceInfoUtil.isScreenLocked(context))
                    .setPlacement(layouts.get(0))
                    .setHotItem(isHotEvent)
                    .build();
        } else {
            TBLPlacement placement = layouts != null && !layouts.isEmpty() ? layouts.get(0) : null;
            event = new NotificationEvent.Builder("PrevItemEvent", true)
                    .setCollapsedLayout(collapsedLayout)
                    .setExpandedLayout(expandedLayout)
                    .setPlacement(placement)
                    .withDeviceLocked(TBDeviceInfoUtil.isScreenLocked(context))
                    .setHotItem(isHotEvent)
                    .build();
        }
        dispatchEvent(event, true);
    }

    void reportRender(List<TBLPlacement> layouts, boolean isHotEvent) {
        long lastContentRefreshTime = prefs.getLastContentRefreshEventTime();
        long lastRenderTime = prefs.getLastRenderEventTime();
        // The check is strict, so equal timestamps skip the event. Example: refresh at 1000 and
        // last render at 500 means the event is sent and the current time is stored. Later calls
        // then see a render time past 1000 and stay silent until the next refresh.
        if (lastContentRefreshTime > lastRenderTime) {
            NotificationEvent event;
            if (layouts != null && layouts.size() > 1) {
                event = new NotificationEvent.Builder("RenderEvent_v2", false)
                        .setPlacementName(prefs.getUiMode())
                        .setPlacement(layouts.get(0))
                        .withDeviceLocked(TBDeviceInfoUtil.isScreenLocked(context))
                        .setHotItem(isHotEvent)
                        .build();
            } else {
                TBLPlacement placement = layouts != null && !layouts.isEmpty() ? layouts.get(0) : null;
                event = new NotificationEvent.Builder("RenderEvent_v2", false)
                        .setPlacement(placement)
                        .withDeviceLocked(TBDeviceInfoUtil.isScreenLocked(context))
                        .setHotItem(isHotEvent)
                        .build();
            }
            dispatchEvent(event, true);
            prefs.setLastRenderEventTime(System.currentTimeMillis());
        }
    }

    /**
     * Unlike the other reports, this one does not call dispatchEvent. The event goes to
     * sendEventToKusto on the executor, so this method returns before it is sent.
     */
    public void reportApiNotInitialized(String errorDetails) {
        final String message = "TaboolaApiNotInitializedEvent: " + errorDetails;
        final NotificationEvent event = new NotificationEvent.Builder("TBApiNotInit", true).withErrorDetails(errorDetails).build();
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                sendEventToKusto(context, event);
            }
        });
    }

    void reportTap(@NonNull TBLPlacement layout, boolean clickIgnored, String collapsedLayout, String expandedLayout,
                   boolean isHotEvent, String randomString) {
        String eventType = "TapNotif";

        // The placement is required to be non-null, so the recommendation-item report runs
        // whenever it has items. The UI mode is never used as the name here, so the first item's
        // own name is reported.
        NotificationEvent event = new NotificationEvent.Builder(eventType, true)
                .setCollapsedLayout(collapsedLayout)
                .setExpandedLayout(expandedLayout)
                .setPlacement(layout)
                .setClickIgnored(clickIgnored) // will add "clickIgnored" : true to event as event property
                .withDeviceLocked(TBDeviceInfoUtil.isScreenLocked(context))
                .setHotItem(isHotEvent) // will add "isHotItem" : "true" to event as event property
                .setRandomCounter(randomString)
                .build();

        dispatchEvent(event, true);
    }

    void reportEngagementGroupSet(@NonNull String newGroupName) {
        // The new group name is sent under newNotificationEngagementGroupName in both the
        // broadcast properties and the JSON record.
        NotificationEvent event = new NotificationEvent.Builder("usrNotifEgmtGrpSet", false)
                .setNewGroupName(newGroupName)
                .withDeviceLocked(TBDeviceInfoUtil.isScreenLocked(context))
                .build();
        dispatchEvent(event, true);
    }

    void reportEngagementGroupDemoted(@NonNull String previousGroupName, @NonNull String newGroupName) {
        // Both names are carried, under the previous and new engagement-group keys. No
        // device-locked state is attached, unlike the promoted counterpart below.
        NotificationEvent event = new NotificationEvent.Builder("UserNotifEgmtDemot", false)
                .setPreviousGroupName(previousGroupName)
                .setNewGroupName(newGroupName)
                .build();
        dispatchEvent(event, true);
    }

    void reportEngagementGroupPromoted(@NonNull String previousGroupName, @NonNull String newGroupName) {
        NotificationEvent event = new NotificationEvent.Builder("UserNotifEgmtPromot", false)
                .setPreviousGroupName(previousGroupName)
                .setNewGroupName(newGroupName)
                .withDeviceLocked(TBDeviceInfoUtil.isScreenLocked(context))
                .build();
        dispatchEvent(event, true);
    }

    @Override
    public void handleEvent(@NonNull NotificationEvent event) {
        try {
            // setPackage limits delivery of the broadcast to receivers in this app's own package.
            final Intent analyticsInfoIntent = new Intent();
            analyticsInfoIntent.setAction("tb.analytics.action.name");
            analyticsInfoIntent.setPackage(context.getPackageName());
            analyticsInfoIntent.putExtra("key_event_name", event.getEventType());

            // The argument order must match the buildEventProperties signature exactly. Several
            // adjacent parameters are Strings or Booleans, so a swap would still compile but put
            // values under the wrong keys.
            final JSONObject eventProperties = buildEventProperties(context,
                    event.getPlacement(),
                    event.getResponseItemCount(),
                    event.getErrorDetails(),
                    event.getImageUrl(),
                    event.isClickIgnored(),
                    event.getCollapsedLayout(),
                    event.getExpandedLayout(),
                    event.getBlocked(),
                    event.getDeviceLocked(),
                    event.getHotItem(),
                    event.getPlacementName(),
                    event.getExceptionMessage(),
                    event.getExceptionCount(),
                    event.getExceptionCountPeriodMs(),
                    event.getExceptionStackTrace(),
                    event.getNewGroupName(),
                    event.getPreviousGroupName(),
                    event.getRecommendationItemId(),
                    event.getErrorMessage(),
                    event.getRandomCounter(),
                    event.getNotificationType());

            analyticsInfoIntent.putExtra("key_event_properties", eventProperties.toString());

            // The count is added as an int extra as well as inside the properties JSON, and only
            // when it was set.
            if (event.getResponseItemCount() != -1) {
                analyticsInfoIntent.putExtra("response_item_count", event.getResponseItemCount());
            }

            analyticsInfoIntent.putExtra("key_user_properties", buildUserProperties(context).toString());

            context.sendBroadcast(analyticsInfoIntent);
        } catch (Exception error) {
            String errorMessage = "broadcastEvent fail [" + error.getMessage() + "]";
            Logger.error(LOG_TAG, errorMessage, error);
        }
    }

    @Override
    @NonNull
    public Map<String, String> createEventParams(@NonNull Context context, @NonNull NotificationEvent event) {
        // Extends the base map with string-valued optional fields for the recommendation-item
        // report. The placement name travels under the itemTitle key here.
        Map<String, String> eventMap = super.createEventParams(context, event);
        if (event.getResponseItemCount() != -1) {
            eventMap.put("responseItemCount", String.valueOf(event.getResponseItemCount()));
        }

        if (event.getPlacementName() != null && !event.getPlacementName().isEmpty()) {
            eventMap.put("itemTitle", event.getPlacementName());
        } else {
            TBLPlacement placement = event.getPlacement();
            TBLRecommendationItem item = placement != null && !placement.getItems().isEmpty() ? placement.getItems().get(0) : null;
            String currentPlacement = null;
            // The extra-data map is checked for null here before it is read.
            if (item != null && item.getExtraDataMap() != null) {
                currentPlacement = item.getExtraDataMap().get("name");
            }

            if (!TextUtils.isEmpty(currentPlacement)) {
                eventMap.put("itemTitle", currentPlacement);
            }
        }

        if (event.getImageUrl() != null && !event.getImageUrl().isEmpty()) {
            eventMap.put("image_url", event.getImageUrl());
        }

        if (event.getHotItem() != null) {
            eventMap.put("isHotItem", String.valueOf(event.getHotItem()));
        }

        if (event.getExceptionCount() != -1) {
            eventMap.put("exceptionCount", String.valueOf(event.getExceptionCount()));
        }

        if (event.getExceptionCountPeriodMs() != -1) {
            eventMap.put("exceptionCountPeriodMs", String.valueOf(event.getExceptionCountPeriodMs()));
        }

        // Only null is tested, so an empty random counter is still sent. The broadcast and JSON
        // serializers skip empty values instead.
        if (event.getRandomCounter() != null) {
            eventMap.put("randomCounter", event.getRandomCounter());
        }

        if (event.isClickIgnored()) {
            eventMap.put("clickIgnored", String.valueOf(true));
        }

        return eventMap;
    }

    @Override
    public JsonObject createEventJson(@NonNull Context context, @NonNull NotificationEvent event,
                                                @NonNull LocalStorage localStorage) {
        // Adds the optional fields to the base JSON record under their own keys. Beyond the other
        // serializers, it also carries the engagement group names, the error message, the item id,
        // the layout config and the channel id.
        JsonObject eventJson = super.createEventJson(context, event, localStorage);
        if (event.getResponseItemCount() != -1) {
            eventJson.addProperty("responseItemCount", event.getResponseItemCount());
        }

        if (!TextUtils.isEmpty(event.getPlacementName())) {
            eventJson.addProperty("itemTitle", event.getPlacementName());
        } else if (event.getPlacement() != null && !event.getPlacement().getItems().isEmpty()) {
            TBLPlacement placement = event.getPlacement();
            TBLRecommendationItem item = placement.getItems().get(0);
            eventJson.addProperty("itemTitle", item.getExtraDataMap().get("name"));
        }

        if (!TextUtils.isEmpty(event.getImageUrl())) {
            eventJson.addProperty("image_url", event.getImageUrl());
        }

        if (event.getHotItem() != null) {
            eventJson.addProperty("isHotItem", event.getHotItem());
        }

        if (!TextUtils.isEmpty(event.getNotificationType())) {
            eventJson.addProperty("notificationType", event.getNotificationType());
        }

        if (event.getExceptionCountPeriodMs() != -1) {
            eventJson.addProperty("exceptionCountPeriodMs", event.getExceptionCountPeriodMs());
        }

        if (!TextUtils.isEmpty(event.getRandomCounter())) {
            eventJson.addProperty("randomCounter", event.getRandomCounter());
        }

        if (event.isClickIgnored()) {
            eventJson.addProperty("clickIgnored", Boolean.TRUE);
        }

        if (!TextUtils.isEmpty(event.getCollapsedLayout())) {
            eventJson.addProperty("collapsedNotificationLayout", event.getCollapsedLayout());
        }

        if (!TextUtils.isEmpty(event.getExpandedLayout())) {
            eventJson.addProperty("expandedNotificationLayout", event.getExpandedLayout());
        }

        if (!TextUtils.isEmpty(event.getNewGroupName())) {
            eventJson.addProperty("newNotificationEngagementGroupName", event.getNewGroupName());
        }

        if (!TextUtils.isEmpty(event.getPreviousGroupName())) {
            eventJson.addProperty("previousNotificationEngagementGroupName", event.getPreviousGroupName());
        }

        if (!TextUtils.isEmpty(event.getErrorMessage())) {
            eventJson.addProperty("errorMessage", event.getErrorMessage());
        }

        if (!TextUtils.isEmpty(event.getRecommendationItemId())) {
            eventJson.addProperty("recommendationItemId", event.getRecommendationItemId());
        }

        // Converting the first item is isolated in its own try block. A failure drops only the
        // nested TBLRecommendationItem object, and the fields added before and after it are kept.
        try {
            TBLPlacement placement = event.getPlacement();
            TBLRecommendationItem item = placement != null && !placement.getItems().isEmpty() ? placement.getItems().get(0) : null;
            if (item != null) {
                JsonObject recommendationItemObj = NotificationContent.toJsonObject(item).getAsJsonObject();
                eventJson.add("TBLRecommendationItem", recommendationItemObj);
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "Error while parse TBLRecommendationItem ", e);
        }

        if (!TextUtils.isEmpty(event.getLayoutConfig())) {
            eventJson.addProperty("NotificationLayoutConfig", event.getLayoutConfig());
        }
        // Because the Builder defaults the channel name, this key is included for every event
        // built there.
        if (!TextUtils.isEmpty(event.getChannelId())) {
            eventJson.addProperty("channelId", event.getChannelId());
        }
        return eventJson;
    }

    void reportAutoNextItem() {
        long lastContentRefreshEventTime = prefs.getLastContentRefreshEventTime();
        long lastAutoNextEventTime = prefs.getLastAutoNextItemEventTime();
        // Gated once per content refresh, like RenderFailed. Example: refresh at 2000 and last
        // auto-next at 1500 means the event is sent and the current time is stored, so further
        // calls wait for the next refresh.
        if (lastAutoNextEventTime < lastContentRefreshEventTime) {
            NotificationEvent event = new NotificationEvent.Builder("AutoNextItem", false)
                    .withDeviceLocked(TBDeviceInfoUtil.isScreenLocked(context))
                    .build();
            dispatchEvent(event, true);
            prefs.setLastAutoNextItemEventTime(System.currentTimeMillis());
        }
    }

    void reportBeforeRender(@NonNull PlacementGroup placementGroup, @NonNull String notificationLayoutConfig) {
        // A null or empty group gives a null placement. Only the first placement is attached, and
        // the UI mode name is added only for groups of two or more.
        ArrayList<TBLPlacement> placements = placementGroup.getPlacements();
        TBLPlacement placement = placements != null && !placements.isEmpty() ? placements.get(0) : null;
        NotificationEvent.Builder eventBuilder = new NotificationEvent.Builder("BeforeRender", false)
                .setPlacement(placement)
                .withDeviceLocked(TBDeviceInfoUtil.isScreenLocked(context))
                .setHotItem(placementGroup.isFailed());
        try {
            // The layout config string reaches the JSON record under NotificationLayoutConfig.
            eventBuilder.setLayoutConfig(notificationLayoutConfig);
        } catch (Exception e) {
            Logger.error(LOG_TAG, "sendBeforeRenderEvent fail parse NotificationLayoutConfig ", e);
            eventBuilder.setLayoutConfig("bad NotificationLayoutConfig");
            eventBuilder.withExceptionMessage(e.getMessage());
            eventBuilder.withExceptionStackTrace(Arrays.toString(e.getStackTrace()));
        }
        if (placements != null && placements.size() > 1) {
            eventBuilder.setPlacementName(prefs.getUiMode());
        }

        NotificationEvent event = eventBuilder.build();
        dispatchEvent(event, false);
    }

    public void checkNotificationsDisabled(boolean areNotificationsBlocked) {
        // This timestamp lives in storage, not in prefs.
        long lastCheckDisabledEventTime = storage.getNotificationDisabledStatusEventTime();
        // Sent at most once per 24 hours (DAY_IN_MILLIS = 86,400,000), and only while
        // notifications are blocked. Example: last sent at T, a call at T + 86,400,001 sends, and
        // a call at T + 86,400,000 does not.
        if (System.currentTimeMillis() - lastCheckDisabledEventTime > DateUtils.DAY_IN_MILLIS && areNotificationsBlocked) {
            // This is the only report here that sets the blocked flag. buildCommonEventProperties
            // receives that flag as its blocked argument.
            NotificationEvent event = new NotificationEvent.Builder("ChkNotifDsbldStatus",
                    false)
                    .withBlocked(true)
                    .withDeviceLocked(TBDeviceInfoUtil.isScreenLocked(context))
                    .build();
            dispatchEvent(event, true);
            // The timestamp is written only after a send. Calls made while notifications are not
            // blocked therefore leave the 24-hour window where it was.
            storage.setNotificationDisabledStatusEventTime(System.currentTimeMillis());
        }
    }

    public void reportContentRefreshFailed() {
        NotificationEvent event = new NotificationEvent.Builder("ContentRefreshFail", false)
                .withDeviceLocked(TBDeviceInfoUtil.isScreenLocked(context))
                .build();
        dispatchEvent(event, true);
        // The refresh time is recorded even on failure. This re-arms the once-per-refresh reports
        // RenderEvent_v2, RenderFailed and AutoNextItem.
        prefs.setLastContentRefreshEventTime(System.currentTimeMillis());
    }

    public void reportContentRefreshSucceeded(int itemCount) {
        // An itemCount of -1 matches the unset sentinel and is omitted everywhere, while 0 is
        // reported as a real count.
        NotificationEvent event = new NotificationEvent.Builder("ContentRefreshScss", false)
                .setResponseItemCount(itemCount)
                .withDeviceLocked(TBDeviceInfoUtil.isScreenLocked(context))
                .build();
        dispatchEvent(event, true);
        // Storing the refresh time after dispatch lets the next reportRender, reportRenderFailed
        // and reportAutoNextItem each send once more.
        prefs.setLastContentRefreshEventTime(System.currentTimeMillis());
    }
}
