/*
 * Opens web pages outside the app, preferring Custom Tabs and falling back to any activity that
 * handles an http view intent. openUrl returns true once a launch call returns. It returns false
 * when neither route is available or when launching throws. Each intent gets the new-task flag
 * when the context is not an Activity.
 */
package com.cyratra.android.plus.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.browser.customtabs.CustomTabsIntent;

import com.cyratra.android.utils.Logger;
import com.cyratra.android.utils.TBLOnClickHelper;

import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class UrlOpener {
    private static final String tag = "k";

    /**
     * Probes with a fixed http URL, so it reports whether any activity handles web links, not
     * whether a given URL can be opened. The flag 0 adds no extra filter to the query.
     */
    public static boolean isBrowserAvailable(@NonNull Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example"));
        addNewTaskFlag(context, intent);
        List<ResolveInfo> result = context.getPackageManager().queryIntentActivities(intent, 0);
        return result != null && !result.isEmpty();
    }

    /**
     * Appends the country code of the configuration's locale as the last path segment, so a locale
     * of en_US gives a path ending in /US. An empty country leaves a trailing slash.
     */
    public static void openPopup(@NonNull Context context) {
        String url = String.format("https://popup.vendor.example/%s", context.getResources().getConfiguration().locale.getCountry());
        openUrl(context, url);
    }

    private static void addNewTaskFlag(Context context, Intent intent) {
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        // The task being started into is left as it is.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    public static boolean openUrl(@NonNull Context context, @Nullable String url) {
        TextUtils.isEmpty(url);
        try {
            // This check comes first, so when Custom Tabs are supported the browser fallback is
            // never tried, even if launchUrl then throws.
            if (TBLOnClickHelper.areChromeCustomTabsSupported(context)) {
                // Chrome Custom Tabs
                Logger.info(tag, "openChromeTab :: opening url in a ChromeTab");
                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                addNewTaskFlag(context, customTabsIntent.intent);
                customTabsIntent.launchUrl(context, Uri.parse(url));
                return true;
            } else if (isBrowserAvailable(context)) {
                // Native Browser
                Logger.info(tag, "openNativeBrowser :: opening url");
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                addNewTaskFlag(context, browserIntent);
                context.startActivity(browserIntent);
                return true;
            }
        } catch (Exception e) {
            Logger.warning(tag, "openUrlInTabsOrBrowser :: failed to open url " + e.toString());
        }
        return false;
    }
}
