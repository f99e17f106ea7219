/*
 * Builds a new map of request parameters on each call from the package, local storage, device
 * helpers and build info; getParamsWithAdvertisingId takes that map and adds device_id.
 */
package com.cyratra.android.global_components.monitor;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cyratra.android.plus.common.LocalStorage;
import com.cyratra.android.plus.common.PlusSdk;
import com.cyratra.android.plus.common.TBDeviceInfoUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Query parameters sent with the config and localization requests: app, SDK, device and country,
 * plus the user id and the advertising id when known.
 */
public final class ConfigRequestParams {

    private ConfigRequestParams() {
    }

    @NonNull
    public static Map<String, String> getParams(@NonNull LocalStorage localStorage, @NonNull Context context) {
        // A new map each time, so getParamsWithAdvertisingId can add device_id without touching a
        // map that another caller holds.
        Map<String, String> params = new HashMap<>();
        params.put("appId", context.getPackageName());
        params.put("app_version", TBDeviceInfoUtil.getAppVersion(context));
        params.put("sdk_version", PlusSdk.getSdkVersion());
        params.put("os_name", "Android");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("device_model", TBDeviceInfoUtil.getDeviceModel());
        params.put("simCountry", TBDeviceInfoUtil.getCountryCode(localStorage, context));
        String userUnifiedId = localStorage.getUserUnifiedId();
        // A null or empty user id leaves the key out entirely instead of sending an empty value.
        if (!TextUtils.isEmpty(userUnifiedId)) {
            params.put("user_unified_id", userUnifiedId);
        }
        return params;
    }

    @NonNull
    public static Map<String, String> getParamsWithAdvertisingId(@NonNull LocalStorage localStorage, @NonNull Context context,
                                                               @NonNull String advertisingId) {
        Map<String, String> params = getParams(localStorage, context);
        // The caller's value is sent as it is; unlike the user id above, an empty advertising id
        // still adds the key.
        params.put("device_id", advertisingId);
        return params;
    }
}
