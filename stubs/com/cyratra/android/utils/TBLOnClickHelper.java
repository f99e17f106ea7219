// Stand-in for the outside ad SDK (com.cyratra.android): opening clicked URLs.
package com.cyratra.android.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public final class TBLOnClickHelper {
    private static final String TAG = "TBLOnClickHelper";
    private static final String CUSTOM_TABS_SERVICE = "android.support.customtabs.action.CustomTabsService";

    private TBLOnClickHelper() {
    }

    /** True when an installed app offers a Custom Tabs service. */
    public static boolean areChromeCustomTabsSupported(Context context) {
        List<ResolveInfo> services = context.getPackageManager()
                .queryIntentServices(new Intent(CUSTOM_TABS_SERVICE), 0);
        return services != null && !services.isEmpty();
    }

    /** Opens the URL with an ACTION_VIEW intent; false when nothing can open it. */
    public static boolean openUrl(Context context, String url) {
        if (context == null || url == null || url.isEmpty()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.e(TAG, "openUrl: nothing can open " + url, e);
            return false;
        }
    }
}
