/*
 * Exception report that holds the package, exception, device id and stack trace alongside the
 * base's version and timestamp, and flattens all six into a JSONObject on demand.
 */
package com.cyratra.android.global_components.network.reports.sdk;

import com.cyratra.android.utils.JsonValues;
import com.cyratra.android.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AppExceptionReport extends SdkReportBase {

    private static final String logTag = "AppExceptionReport";

    private final String packageName;
    private final String exception;
    private final String deviceId;
    private final String stackTrace;

    public AppExceptionReport(String packageName, String exception, String sdkVersion, String timestamp, String deviceId, String stackTrace) {
        super(sdkVersion, timestamp);
        this.packageName = packageName;
        this.exception = exception;
        this.deviceId = deviceId;
        this.stackTrace = stackTrace;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // packageName, sdkVersion and timestamp go in raw; with org.json a null value removes
            // the key, so a null one is simply absent.
            jsonObject.put("packageName", packageName);
            jsonObject.put("exception", JsonValues.toJsonValue(exception));
            jsonObject.put("sdk_version", sdkVersion);
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("deviceId", JsonValues.toJsonValue(deviceId));
            jsonObject.put("stackTrace", JsonValues.toJsonValue(stackTrace));
        }  catch (JSONException e) {
            Logger.error(logTag, "GlobalExceptionReport | getJsonBody | Failed to extract Json from object.");
        }
        return jsonObject;
    }
}
