/*
 * Base for event reports. toJsonBody builds the shared device and app fields plus the subclass's
 * getEventType value, and subclasses then add their own keys to that object. The shared part reads
 * the advertising id, the application context holder and the package details at call time, so each
 * call reflects current state. When no context is held, the app version, app id and app name keys
 * are left out and only a debug line is logged.
 */
package com.cyratra.android.global_components.network.reports.events;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.cyratra.android.Taboola;
import com.cyratra.android.context.AppContextHolder;
import com.cyratra.android.global_components.advertisingid.TBLAdvertisingIdInfo;
import com.cyratra.android.utils.JsonValues;
import com.cyratra.android.utils.Logger;
import com.cyratra.android.utils.TBLSdkDetailsHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EventReport {
    private static final String logTag = "EventReport";


    public JSONObject toJsonBody() throws PackageManager.NameNotFoundException, JSONException {
        JSONObject jsonObject = new JSONObject();
        final TBLAdvertisingIdInfo advertisingIdInfo = Taboola.getTaboolaImpl().getAdvertisingIdInfo();
        // When the advertising-id holder is null, null is handed to JsonValues.toJsonValue instead
        // of an id.
        jsonObject.put("device_id", JsonValues.toJsonValue(advertisingIdInfo != null ? advertisingIdInfo.getAdvertisingId() : null));
        jsonObject.put("event_type", getEventType());
        // Timestamp with milliseconds and a numeric zone offset such as +0200; Locale.US keeps the
        // digits ASCII whatever the device locale is.
        jsonObject.put("time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date(System.currentTimeMillis())));

        final Context context = AppContextHolder.getInstance().getContext();

        if (context == null) {
            Logger.debug(logTag, "Could not add PackageInfo to request, app context is null.");
        } else {
            final PackageInfo packageInfo = TBLSdkDetailsHelper.getPackageInfo(context);
            jsonObject.put("app_version", JsonValues.toJsonValue(packageInfo.versionName));
            jsonObject.put("appid", JsonValues.toJsonValue(packageInfo.packageName));
        }

        jsonObject.put("sdk_version", "3.5.2");

        if (context == null) {
            Logger.debug(logTag, "Could not add Application name to request, app context is null.");
        } else {
            jsonObject.put("app", TextUtils.htmlEncode(TBLSdkDetailsHelper.getApplicationName(context)));
        }

        jsonObject.put("model", TextUtils.htmlEncode(TBLSdkDetailsHelper.getDeviceName()));
        jsonObject.put("os_name", "Android");
        jsonObject.put("os_version", Build.VERSION.RELEASE);
        return jsonObject;
    }

    abstract String getEventType();
}
