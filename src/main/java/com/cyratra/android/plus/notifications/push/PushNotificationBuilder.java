/*
 * Turns an incoming notification object and its custom-data map into the app's push models, and
 * chooses display values. Static helpers read named keys from the custom data, returning "" when a
 * key is missing. Other static helpers copy title, text, banner URL and click URL into
 * BreakingNotificationContent or TBPushRawData, and evaluate config flags. The instance methods
 * combine PushStorage overrides with the Context to pick the notification icon and application
 * name. When no override is stored, they fall back to config values and then to the app's own
 * metadata.
 */
package com.cyratra.android.plus.notifications.push;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.beltara.hoood.notifications.BeltaraNotificationObject;
import com.cyratra.android.plus.common.AppInfo;
import com.cyratra.android.plus.common.ResourceUtil;
import com.cyratra.android.plus.common.UrlOpener;
import com.cyratra.android.plus.core.SdkPlusBridge;
import com.cyratra.android.plus.core.SdkPlusCore;
import com.cyratra.android.plus.notifications.push.models.BreakingNotificationContent;
import com.cyratra.android.plus.notifications.push.models.StringHolder;
import com.cyratra.android.plus.notifications.push.models.TBPushRawData;

import java.util.HashMap;

@RequiresApi(api = 21)
class PushNotificationBuilder {
    /**
     * Holds the stored overrides for the icon id and application name that the instance methods
     * check first.
     */
    private final PushStorage storage;
    private final Context context;

    static String getAction(@Nullable HashMap<String, String> beltaraCustomData) {
        return getMapValue(beltaraCustomData, "action");
    }

    static String getBrandName(@Nullable HashMap<String, String> beltaraCustomData) {
        return getMapValue(beltaraCustomData, "brandName");
    }

    static String getMessageId(@Nullable HashMap<String, String> beltaraCustomData) {
        return getMapValue(beltaraCustomData, "messageId");
    }

    /**
     * Callers never receive null. A null map, an empty map, a missing key or a null value all
     * yield "". For example, a map holding only "action" gives "" for "brandName".
     */
    private static String getMapValue(@Nullable HashMap<String, String> beltaraCustomData, String key) {
        String actionValue = (beltaraCustomData == null || beltaraCustomData.isEmpty()) ? null : beltaraCustomData.get(key);
        return (actionValue == null) ? "" : actionValue;
    }

    public PushNotificationBuilder(@NonNull PushStorage storage, @NonNull Context context) {
        this.storage = storage;
        this.context = context;
    }

    /**
     * Only forwards the core object to the bridge's wake-push handler.
     */
    static void initNotifications(SdkPlusCore s) {
        SdkPlusBridge.onWakePushReceived(s);
    }

    /**
     * The deep link is opened first. An open-success event is sent only when UrlOpener reports
     * that it opened the URL; otherwise nothing is tracked. The parameter named storage is the
     * event tracker.
     */
    public static void notifyIfContextAllowed(@NonNull PushEventTracker storage, @NonNull BreakingNotificationContent content, @NonNull Context context, @Nullable String deeplinkUrl) {
        final boolean didOpenUrl = UrlOpener.openUrl(context, deeplinkUrl);
        if (didOpenUrl) {
            storage.sendOpenSuccess(content);
        }
    }

    /**
     * The brand name comes from the "brandName" custom-data key, so it is "" when that key is
     * absent. The id is passed through unchanged as the last field.
     */
    static BreakingNotificationContent createBreakingContent(BeltaraNotificationObject beltaraNotificationObject, HashMap<String, String> beltaraCustomData, String id) {
        String title = beltaraNotificationObject.getTitle();
        String description = beltaraNotificationObject.getText();
        String imageUrl = beltaraNotificationObject.getBannerUrl();
        String url = beltaraNotificationObject.getClickUrl();
        String brandName = getBrandName(beltaraCustomData);
        return new BreakingNotificationContent(title, description, imageUrl, url, brandName, id);
    }

    /**
     * Unlike createBreakingContent, this passes the whole custom-data map through instead of
     * picking keys out of it.
     */
    static TBPushRawData createRawData(@NonNull BeltaraNotificationObject beltaraNotificationObject, @NonNull HashMap<String, String> actionHashMap) {
        String title = beltaraNotificationObject.getTitle();
        String description = beltaraNotificationObject.getText();
        String imageUrl = beltaraNotificationObject.getBannerUrl();
        String link = beltaraNotificationObject.getClickUrl();
        return new TBPushRawData(title, description, imageUrl, link, actionHashMap);
    }

    static StringHolder createPushModel(String s) {
        return new StringHolder(s);
    }

    /**
     * A null config counts as manual rendering disabled.
     */
    static boolean isManualRenderingEnabled(PushNotificationsConfig bc) {
        return ((bc != null) && bc.isManualRenderingEnabled());
    }

    /**
     * bc must be non-null because it is dereferenced at once. Push is enabled only when the
     * feature flag is set and there is a non-empty API key for this app's package name. For
     * example, the flag is true but the key map has no entry for the package, so getApiKey returns
     * null and the result is false.
     */
    static boolean isPushEnabledForPackage(PushNotificationsConfig bc, Context context) {
        if (!bc.isPushNotificationsFeatureEnabled()) {
            return false;
        } else return !TextUtils.isEmpty(bc.getApiKey(context));
    }

    /**
     * The stored icon id is used only if ResourceUtil finds that resource in the context.
     * Otherwise the icon declared for the application is used.
     */
    public int getNotificationIcon() {
        final int notificationIconId = storage.getNotificationIconId();
        if (ResourceUtil.hasResource(context, notificationIconId)) {
            return notificationIconId;
        }
        return context.getApplicationInfo().icon;
    }

    /**
     * Order of precedence: the stored name, then the config's applicationNameLabel, then the name
     * from AppInfo. An empty string counts as missing at each step.
     */
    public String getApplicationName(@NonNull PushNotificationsConfig.PushNotificationsLayout pushNotificationsLayout) {
        final String applicationName = storage.getApplicationName();
        if (TextUtils.isEmpty(applicationName)) {
            final String applicationNameFromConf = pushNotificationsLayout.getApplicationNameLabel();
            if (TextUtils.isEmpty(applicationNameFromConf)) {
                return AppInfo.getApplicationName(context);
            } else {
                return applicationNameFromConf;
            }
        } else {
            return applicationName;
        }
    }
}
