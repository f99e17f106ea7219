// Stand-in for the outside ad SDK (com.cyratra.android): device and app details.
package com.cyratra.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public final class TBLSdkDetailsHelper {
    private static volatile String forcedSimCountry;

    private TBLSdkDetailsHelper() {
    }

    /**
     * Makes getSimCountryIso return this country instead of the SIM's. The key names the caller
     * and is not checked here.
     */
    public static void forceSimCountryCode(String countryCode, String key) {
        forcedSimCountry = countryCode;
    }

    /** The forced country if any, else the SIM's, else "undefined". */
    public static String getSimCountryIso(Context context) {
        String forced = forcedSimCountry;
        if (!TextUtils.isEmpty(forced)) {
            return forced;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm != null ? tm.getSimCountryIso() : null;
        return TextUtils.isEmpty(country) ? "undefined" : country;
    }

    public static String getApplicationName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info != null ? context.getPackageManager().getApplicationLabel(info) : null;
        return label != null ? label.toString() : context.getPackageName();
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model == null) {
            return String.valueOf(manufacturer);
        }
        return manufacturer != null && !model.startsWith(manufacturer) ? manufacturer + " " + model : model;
    }

    public static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }
}
