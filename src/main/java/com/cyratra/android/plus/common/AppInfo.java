package com.cyratra.android.plus.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.annotation.NonNull;

/**
 * The host application's details as shown in notifications.
 */
public final class AppInfo {

    private AppInfo() {
    }

    /**
     * The application's label, or its package name when it has none.
     */
    @NonNull
    public static String getApplicationName(@NonNull Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        CharSequence label = applicationInfo != null ? context.getPackageManager().getApplicationLabel(applicationInfo) : null;
        return label != null && label.length() > 0 ? label.toString() : context.getPackageName();
    }
}
